/*
 * Adds pinch-zoom and drag panning to the first child of this FrameLayout and passes every touch
 * on to a TouchedViewGL. One touch listener tracks a NONE, DRAG or ZOOM mode and feeds each event
 * to a ScaleGestureDetector, whose onScale updates the scale. While dragging or zooming it clamps
 * the pan offsets to the zoomed child's bounds and applies scale and translation to the child,
 * then pushes the offsets to the video view. setVideoView must be called before the first touch,
 * because the listener uses the video view on every event; a child is needed once dragging or
 * zooming starts.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import fenviza.wearlesstech.com.fenviza.camerasdk.TouchedViewGL;

public class VideoFeedContainer extends FrameLayout
        implements ScaleGestureDetector.OnScaleGestureListener {

    private final static String TAG = "ZoomLayout";

    private enum Mode {
        NONE,
        DRAG,
        ZOOM
    }

    private Mode mode = Mode.NONE;
    /**
     * Kept between MIN_ZOOM and MAX_ZOOM by onScale.
     */
    private float scale = 1.0f;
    /**
     * Zero means no factor is pending; onScale compares the sign of each new factor with it.
     */
    private float lastScaleFactor = 0f;

    // Where the finger first  touches the screen
    private float startX = 0f;
    private float startY = 0f;

    // How much to translate the canvas
    private float dx = 0f;
    private float dy = 0f;
    /**
     * Offsets at the end of the last gesture, so the next drag continues from there.
     */
    private float prevDx = 0f;
    private float prevDy = 0f;
    private static final float MAX_ZOOM = 1.7f;
    private static final float MIN_ZOOM = 1.0f;

    private TouchedViewGL videoView;

    public VideoFeedContainer(Context context) {
        super(context);
        init(context);
    }

    public VideoFeedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoFeedContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(new OnTouchListener() {
            @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Let the ScaleGestureDetector inspect all events.
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i(TAG, "DOWN");
                        // Dragging starts only when zoomed in; at scale 1.0 a single finger leaves
                        // the mode unchanged.
                        if (scale > MIN_ZOOM) {
                            mode = Mode.DRAG;
                            // Subtracting the previous offset makes dx continue from it: with
                            // prevDx 30 and a touch at x 100, startX is 70, and moving to x 120
                            // gives dx 50.
                            startX = ev.getX() - prevDx;
                            startY = ev.getY() - prevDy;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i(TAG, "UP");
                        performClick();
                        mode = Mode.NONE;
                        // The clamped offsets become the base for the next drag.
                        prevDx = dx;
                        prevDy = dy;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == Mode.DRAG) {
                            dx = ev.getX() - startX;
                            dy = ev.getY() - startY;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = Mode.ZOOM;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of two fingers ends zooming; panning resumes only after a
                        // new DOWN.
                        mode = Mode.NONE;
                        break;
                }
                scaleDetector.onTouchEvent(ev);

                if ((mode == Mode.DRAG && scale >= 1f) || mode == Mode.ZOOM) {
                    // Stops the parent from taking over the gesture while this view pans or zooms.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The limit equals width times (scale - 1) / 2: a 1000 px wide child at scale
                    // 1.5 gives 250, so dx is kept between -250 and 250 and the scaled child's
                    // edge never moves inside the container.
                    float maxDx = (child().getWidth() - (child().getWidth() / scale)) / 2 * scale;
                    float maxDy = (child().getHeight() - (child().getHeight() / scale)) / 2 * scale;
                    dx = Math.min(Math.max(dx, -maxDx), maxDx);
                    dy = Math.min(Math.max(dy, -maxDy), maxDy);
                    Log.i(TAG, "Width: " + child().getWidth() + ", scale " + scale + ", dx "
                            + dx + ", max " + maxDx);
                    applyScaleAndTranslation();
                }

                // Every event reaches the video view whatever the mode, and returning true makes
                // this container consume all touches.
                videoView.dispatchTouchEvent(ev);
                videoView.setDx(dx);
                videoView.setDy(dy);
                return true;
            }
        });
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.i(TAG, "onScaleBegin");
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        Log.i(TAG, "onScale" + scaleFactor);
        // A factor is applied only when none is pending or its sign matches the last one;
        // otherwise the pending factor is cleared and this event changes nothing. For example,
        // scale 1.5 times factor 1.2 gives 1.8, which is clamped to 1.7.
        if (lastScaleFactor == 0f || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            scale *= scaleFactor;
            scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
            lastScaleFactor = scaleFactor;
        } else {
            lastScaleFactor = 0;
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i(TAG, "onScaleEnd");
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyScaleAndTranslation() {
        child().setScaleX(scale);
        child().setScaleY(scale);
        child().setTranslationX(dx);
        child().setTranslationY(dy);
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    public void setContainerToDefault() {
        scale = 1.0f;
        dx = 0.0f;
        dy = 0.0f;
        child().setScaleX(scale);
        child().setScaleY(scale);
        child().setTranslationX(dx);
        child().setTranslationY(dy);
        videoView.setDx(dx);
        videoView.setDy(dy);
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(dx);
        setTranslationY(dy);
    }

    /**
     * The zoomed content is the first child; with no child this returns null.
     */
    private View child() {
        return getChildAt(0);
    }

    public void setVideoView(TouchedViewGL videoView) {
        this.videoView = videoView;
    }
}
