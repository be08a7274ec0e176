package fenviza.wearlesstech.com.fenviza.codescanner;

import android.hardware.Camera;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Helpers of the code scanner.
 */
final class Utils {

    /**
     * Largest preview frame area the scanner asks for; bigger frames only slow decoding down.
     */
    private static final int MAX_PREVIEW_AREA = 1280 * 720;

    private Utils() {
    }

    /**
     * The supported preview size with the largest area not above 1280x720, or the smallest one
     * when all are larger; null when the camera lists none.
     */
    static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            if (area <= MAX_PREVIEW_AREA && (best == null || area > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || area < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    /**
     * Error callback that ignores every error.
     */
    static final class SuppressErrorCallback implements ErrorCallback {

        @Override
        public void onError(@NonNull Exception error) {
            // Errors are dropped on purpose.
        }
    }
}
