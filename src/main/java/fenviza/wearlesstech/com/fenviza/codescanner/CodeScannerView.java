/*
 * Hosts a full-size SurfaceView and keeps the surfaceReady flag that CodeScanner checks before
 * showing the preview, so a camera opened early waits until surfaceCreated calls back.
 */
package fenviza.wearlesstech.com.fenviza.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The view the camera preview of a CodeScanner is shown in. It tells its scanner when the
 * preview surface comes and goes.
 */
public class CodeScannerView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private CodeScanner codeScanner;
    private boolean surfaceReady;

    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Called from the CodeScanner constructor; a surface made before then only sets the flag, and
     * the scanner's later startPreview picks it up.
     */
    void setCodeScanner(CodeScanner codeScanner) {
        this.codeScanner = codeScanner;
    }

    SurfaceHolder getPreviewHolder() {
        return surfaceView.getHolder();
    }

    boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the callback because onSurfaceReady reaches startCameraPreview, which returns
        // early unless isSurfaceReady is true.
        surfaceReady = true;
        if (codeScanner != null) {
            codeScanner.onSurfaceReady();
        }
    }

    /**
     * Size changes are ignored.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so no later startPreview binds the destroyed holder; onSurfaceGone stops
        // the preview but keeps the camera open.
        surfaceReady = false;
        if (codeScanner != null) {
            codeScanner.onSurfaceGone();
        }
    }
}
