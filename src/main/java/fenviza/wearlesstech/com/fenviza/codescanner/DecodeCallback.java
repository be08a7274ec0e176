package fenviza.wearlesstech.com.fenviza.codescanner;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.zxing.Result;

/**
 * Callback that is invoked when a code is recognized on the screen.
 * This callback gives a reference to the scanned {@link Result}.
 */
public interface DecodeCallback {

    /**
     * Runs on a worker thread, so touching views here needs a hop to the main thread.
     */
    @WorkerThread
    void onDecoded(@NonNull final Result result);
}
