package fenviza.wearlesstech.com.fenviza.camerasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import fenviza.wearlesstech.com.fenviza.views.interfaces.SnapshotInterface;

/**
 * The live video view: draws the latest frame of the attached {@link CamObj}, fitted and zoomed
 * by its {@link FrameRender}. The first frame after attaching clears the snapshot placeholder and
 * the loader; later frames keep the status live. If no frame arrives for a while and the camera
 * has not been reported connected, a reconnect is asked for once. A right swipe on an un-panned
 * picture is passed to the swipe listeners.
 */
public class TouchedViewGL extends View {

    private static final long NO_FRAME_TIMEOUT = 15000;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MIN_VELOCITY = 200;

    public interface OnSwipeRightListener {
        void onSwipeRight();
    }

    /**
     * Draws a frame fitted inside the view and scaled about its centre by the zoom.
     */
    public static class FrameRender {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final RectF target = new RectF();
        private Bitmap frame;
        private float zoom = 1;

        public void setZoom(float zoom) {
            this.zoom = Math.max(1f, zoom);
        }

        void draw(Canvas canvas, int width, int height) {
            if (frame == null || width == 0 || height == 0) {
                return;
            }
            float scale = Math.min(width / (float) frame.getWidth(), height / (float) frame.getHeight()) * zoom;
            float frameWidth = frame.getWidth() * scale;
            float frameHeight = frame.getHeight() * scale;
            target.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
            canvas.drawBitmap(frame, null, target, paint);
        }
    }

    public float m_fSaveScale = 1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSwipeRightListener> swipeRightListeners = new ArrayList<>();
    private GestureDetector gestureDetector;
    private FrameRender render;
    private CamObj camObj;
    private SnapshotInterface snapshotInterface;
    private boolean frameShown;
    private float dx;
    private float dy;

    private final Runnable noFrameCheck = new Runnable() {
        @Override
        public void run() {
            if (camObj != null && !camObj.isConnected() && snapshotInterface != null) {
                snapshotInterface.reconnectCamera();
            }
        }
    };

    public TouchedViewGL(Context context) {
        super(context);
        init(context);
    }

    public TouchedViewGL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || dx != 0 || dy != 0) {
                    return false;
                }
                float distanceX = e2.getX() - e1.getX();
                if (distanceX > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY
                        && Math.abs(distanceX) > Math.abs(e2.getY() - e1.getY())) {
                    for (OnSwipeRightListener listener : swipeRightListeners) {
                        listener.onSwipeRight();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows this camera's frames from now on, in place of any camera attached before.
     */
    public void attachCamera(CamObj camera) {
        if (camObj != null && camObj != camera) {
            camObj.setVideoView(null);
        }
        camObj = camera;
        if (render == null) {
            render = new FrameRender();
        }
        frameShown = false;
        camera.setVideoView(this);
        mainHandler.removeCallbacks(noFrameCheck);
        mainHandler.postDelayed(noFrameCheck, NO_FRAME_TIMEOUT);
    }

    /**
     * Called by the attached CamObj on the SDK thread for every decoded frame.
     */
    void showFrame(final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (render == null) {
                    return;
                }
                render.frame = bitmap;
                invalidate();
                mainHandler.removeCallbacks(noFrameCheck);
                mainHandler.postDelayed(noFrameCheck, NO_FRAME_TIMEOUT);
                if (snapshotInterface != null) {
                    if (!frameShown) {
                        snapshotInterface.clearSnapShot();
                        snapshotInterface.dismissLoader();
                    } else {
                        snapshotInterface.makeStatusLiveForcefully();
                    }
                }
                frameShown = true;
            }
        });
    }

    /**
     * Null until a camera is attached.
     */
    public FrameRender getGLRender() {
        return render;
    }

    public void setSnapshotInterface(SnapshotInterface snapshotInterface) {
        this.snapshotInterface = snapshotInterface;
    }

    public void addSwipeRightListener(OnSwipeRightListener listener) {
        swipeRightListeners.add(listener);
    }

    /**
     * The pan offsets of the container; a swipe counts only while both are 0.
     */
    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (render != null) {
            render.draw(canvas, getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainHandler.removeCallbacks(noFrameCheck);
    }
}
