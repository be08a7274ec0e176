/*
 * Broadcast receiver that logs the frames count carried by the intent and, when the app has a
 * camera handler, switches its streaming to 720 whatever that count is.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import fenviza.wearlesstech.com.fenviza.AppController;

public class FPSBroadcast extends BroadcastReceiver {
    private int frames;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("frames", ""+ intent.getIntExtra("frames", 0));
        // The application context must be AppController, or this cast throws.
        AppController appController = ((AppController) context.getApplicationContext());
        CameraHandler cameraHandler = appController.getCameraHandler();
        if(cameraHandler != null) {
            //Switch to High
            frames = intent.getIntExtra("frames", 0);
            cameraHandler.switchStreaming(720);
        }
    }
}
