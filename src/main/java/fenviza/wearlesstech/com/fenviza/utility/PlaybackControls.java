package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import fenviza.wearlesstech.com.fenviza.R;

/**
 * Passes play and pause requests for the camera audio to the handlers that CocoonPlaybackService
 * sets up. playControl and pauseControl ask the service to toggle the audio (the caller sets the
 * audio flag first, which decides the direction); the onCall variants carry the play or pause
 * text that the call handler matches on. The message is posted on the main thread, so a service
 * that has just been started has set its handlers by the time it is delivered.
 */
public class PlaybackControls {

    private static final String TAG = "PlaybackControls";
    private static final int PLAY = 1;
    private static final int PAUSE = 0;

    public static void playControl(Context context) {
        sendToggle(context, PLAY);
    }

    public static void pauseControl(Context context) {
        sendToggle(context, PAUSE);
    }

    public static void onCallPlayControl(Context context) {
        sendCallControl(context, context.getString(R.string.play));
    }

    public static void onCallPauseControl(Context context) {
        sendCallControl(context, context.getString(R.string.pause));
    }

    private static void sendToggle(Context context, final int what) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Handler handler = Constants.PLAY_PAUSE_HANDLER;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(what));
                } else {
                    CocoonLog.w(TAG, "playback service not running, audio request " + what + " dropped");
                }
            }
        });
    }

    private static void sendCallControl(Context context, final String action) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Handler handler = Constants.CALL_PLAY_PAUSE_HANDLER;
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.obj = action;
                    handler.sendMessage(message);
                } else {
                    CocoonLog.w(TAG, "playback service not running, call request " + action + " dropped");
                }
            }
        });
    }
}
