package fenviza.wearlesstech.com.fenviza.codescanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans codes with the phone's back camera: the preview is shown in a CodeScannerView and its
 * frames are decoded with zxing on a worker thread. The first code found goes to the decode
 * callback and scanning then pauses until startPreview is called again; camera failures go to
 * the error callback, also on a worker thread. startPreview opens the camera (asking for the
 * camera permission first when it is missing) and releaseResources closes it.
 */
public final class CodeScanner {

    public static final List<BarcodeFormat> ALL_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));
    private static final int PERMISSION_REQUEST_CODE = 0xC0DE;

    private final Context context;
    private final CodeScannerView scannerView;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final boolean autoFocus;
    private final AutoFocusMode autoFocusMode;
    private final long autoFocusInterval;
    private final boolean flash;
    private final DecodeCallback decodeCallback;
    private final ErrorCallback errorCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    private ExecutorService decoder;
    private int frameWidth;
    private int frameHeight;
    private boolean previewing;
    private boolean focusLoopRunning;
    private boolean permissionRequested;
    private volatile boolean decodeEnabled;
    private volatile boolean decoding;

    private CodeScanner(Builder builder, Context context, CodeScannerView scannerView) {
        this.context = context;
        this.scannerView = scannerView;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, builder.formats);
        this.autoFocus = builder.autoFocus;
        this.autoFocusMode = builder.autoFocusMode;
        this.autoFocusInterval = builder.autoFocusInterval;
        this.flash = builder.flash;
        this.decodeCallback = builder.decodeCallback;
        this.errorCallback = builder.errorCallback != null ? builder.errorCallback : ErrorCallback.SUPPRESS;
        scannerView.setCodeScanner(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Opens the camera when it is closed, and (again) lets the next code found be reported.
     * Call on the main thread.
     */
    public void startPreview() {
        decodeEnabled = true;
        if (camera != null) {
            startCameraPreview();
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The screen is resumed after the answer, which calls startPreview again; the
            // permission is asked for only once, so a denial is not followed by a new request.
            if (context instanceof Activity && !permissionRequested) {
                permissionRequested = true;
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            }
            return;
        }
        if (decoder == null) {
            decoder = Executors.newSingleThreadExecutor();
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("No back camera");
            }
            configureCamera();
            camera.setPreviewCallback(previewCallback);
        } catch (RuntimeException e) {
            releaseCamera();
            reportError(e);
            return;
        }
        startCameraPreview();
    }

    /**
     * Stops the preview and frees the camera and the decoding thread. Call on the main thread.
     */
    public void releaseResources() {
        decodeEnabled = false;
        releaseCamera();
        if (decoder != null) {
            decoder.shutdown();
            decoder = null;
        }
    }

    void onSurfaceReady() {
        if (camera != null) {
            startCameraPreview();
        }
    }

    void onSurfaceGone() {
        if (camera != null && previewing) {
            stopFocusLoop();
            camera.stopPreview();
            previewing = false;
        }
    }

    private void configureCamera() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = Utils.choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (autoFocus && focusModes != null) {
            if (autoFocusMode == AutoFocusMode.CONTINUOUS && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        camera.setParameters(parameters);
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        frameWidth = previewSize == null ? 0 : previewSize.width;
        frameHeight = previewSize == null ? 0 : previewSize.height;
        camera.setDisplayOrientation(displayOrientation());
    }

    /**
     * The turn that makes the back camera's picture upright on the screen as it is held now.
     */
    private int displayOrientation() {
        int sensorOrientation = 90;
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                sensorOrientation = info.orientation;
                break;
            }
        }
        int screenDegrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    screenDegrees = 90;
                    break;
                case Surface.ROTATION_180:
                    screenDegrees = 180;
                    break;
                case Surface.ROTATION_270:
                    screenDegrees = 270;
                    break;
                default:
                    break;
            }
        }
        return (sensorOrientation - screenDegrees + 360) % 360;
    }

    /**
     * Shows the preview once the view's surface exists; until then the camera stays open and
     * waits for it.
     */
    private void startCameraPreview() {
        if (camera == null || previewing || !scannerView.isSurfaceReady()) {
            return;
        }
        try {
            camera.setPreviewDisplay(scannerView.getPreviewHolder());
            camera.startPreview();
            previewing = true;
            startFocusLoop();
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    private void releaseCamera() {
        stopFocusLoop();
        if (camera != null) {
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /**
     * In SAFE mode (or when continuous focus is not supported) focus is asked for again every
     * autoFocusInterval milliseconds.
     */
    private void startFocusLoop() {
        if (!autoFocus || focusLoopRunning
                || Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(camera.getParameters().getFocusMode())) {
            return;
        }
        focusLoopRunning = true;
        mainHandler.post(focusRunnable);
    }

    private void stopFocusLoop() {
        focusLoopRunning = false;
        mainHandler.removeCallbacks(focusRunnable);
    }

    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (!focusLoopRunning || camera == null || !previewing) {
                return;
            }
            try {
                camera.cancelAutoFocus();
                camera.autoFocus(focusCallback);
            } catch (RuntimeException e) {
                // A focus request can fail while the camera is busy; the next round tries again.
            }
            mainHandler.postDelayed(this, autoFocusInterval);
        }
    };

    private final Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera focusCamera) {
            // The next round is already scheduled, whatever the outcome.
        }
    };

    /**
     * Hands a frame to the decoding thread when scanning is on and no frame is being decoded.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera frameCamera) {
            final ExecutorService executor = decoder;
            final int width = frameWidth;
            final int height = frameHeight;
            if (!decodeEnabled || decoding || executor == null || data == null
                    || width <= 0 || height <= 0 || data.length < width * height) {
                return;
            }
            decoding = true;
            final byte[] frame = data.clone();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        decode(frame, width, height);
                    } finally {
                        decoding = false;
                    }
                }
            });
        }
    };

    /**
     * Runs on the decoding thread. A frame without a readable code is skipped.
     */
    private void decode(byte[] frame, int width, int height) {
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } catch (RuntimeException e) {
            errorCallback.onError(e);
            return;
        }
        if (decodeEnabled) {
            decodeEnabled = false;
            if (decodeCallback != null) {
                decodeCallback.onDecoded(result);
            }
        }
    }

    /**
     * Errors found on the main thread are passed on from the decoding thread.
     */
    private void reportError(final Exception error) {
        ExecutorService executor = decoder;
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
            decoder = executor;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                errorCallback.onError(error);
            }
        });
    }

    public static final class Builder {

        private List<BarcodeFormat> formats = ALL_FORMATS;
        private boolean autoFocus = true;
        private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
        private long autoFocusInterval = 2000L;
        private boolean flash;
        private DecodeCallback decodeCallback;
        private ErrorCallback errorCallback;

        private Builder() {
        }

        public Builder formats(@NonNull List<BarcodeFormat> formats) {
            this.formats = formats;
            return this;
        }

        public Builder autoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public Builder autoFocusMode(@NonNull AutoFocusMode autoFocusMode) {
            this.autoFocusMode = autoFocusMode;
            return this;
        }

        public Builder autoFocusInterval(long autoFocusInterval) {
            this.autoFocusInterval = autoFocusInterval;
            return this;
        }

        public Builder flash(boolean flash) {
            this.flash = flash;
            return this;
        }

        public Builder onDecoded(DecodeCallback decodeCallback) {
            this.decodeCallback = decodeCallback;
            return this;
        }

        public Builder onError(ErrorCallback errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public CodeScanner build(@NonNull Context context, @NonNull CodeScannerView scannerView) {
            return new CodeScanner(this, context, scannerView);
        }
    }
}
