package fenviza.wearlesstech.com.fenviza.codescanner;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * Callback that is invoked when an error occurs.
 */
public interface ErrorCallback {
    
    /**
     * Shared callback that discards errors; use it when failures should be ignored.
     */
    @NonNull
    ErrorCallback SUPPRESS = new Utils.SuppressErrorCallback();
    
    /**
     * Called on a worker thread, not the main thread.
     */
    @WorkerThread
    void onError(@NonNull Exception error);
}
