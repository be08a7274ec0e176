package fenviza.wearlesstech.com.fenviza.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by CocoonPlaybackService for the camera-disconnect broadcast. While the app is in
 * the background the camera audio behind the playback notification is gone, so the service is
 * stopped, which also removes its notification. In the foreground the live screen handles the
 * reconnection and the service is left running.
 */
public class CameraDisconnectBroadcast extends BroadcastReceiver {

    private static final String TAG = "CameraDisconnect";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Constants.CAMERA_DISCONNECT_BROADCAST.equals(intent.getAction())) {
            return;
        }
        if (Constants.APP_IS_IN_BACKGRUND) {
            CocoonLog.i(TAG, "camera disconnected in background, stopping playback");
            context.stopService(new Intent(context, CocoonPlaybackService.class));
        }
    }
}
