/*
 * Handles the notification's play and pause buttons and phone-call state changes for the primary
 * active camera, and does nothing when there is no such camera. Play and pause save the user's
 * choice with setWasAudioEnable before calling PlaybackControls. A phone-state broadcast registers
 * a one-shot PhoneStateListener, whose callback passes the call state to checkForBroadCast and
 * then unregisters itself. checkForBroadCast pauses audio on ringing or off-hook. On idle it
 * resumes playback or keeps it paused, based on static flags carried between callbacks.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;

/**
 * Broadcast receiver to receive notification's buttons connect events
 */

public class CocoonPlaybackReceiver extends BroadcastReceiver {

    private Context mContext;
    private String mIncomingNumber;
    /**
     * Static, so a call picked up in one state change is still known when idle arrives in a later
     * callback on another receiver instance.
     */
    private static boolean callPicked;
    private static boolean audioWasEnabled;
    /**
     * Reset on each onReceive; once checkForBroadCast has acted, it ignores further states until
     * the next broadcast.
     */
    private boolean broadCastReceived;
    private SharedPreferenceManager sharedPreferenceManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        broadCastReceived = false;
        sharedPreferenceManager = SharedPreferenceManager.getInstance(context);
        RCameraObject rCameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (rCameraObject != null) {
            // Saving wasAudioEnable before playControl lets the idle branch of checkForBroadCast
            // later decide whether to restore audio after a call.
            if (intent.getAction().equals(CocoonPlaybackService.NOTIFY_PLAY)) {

                rCameraObject.setWasAudioEnable(true);
                rCameraObject.save();

                PlaybackControls.playControl(context);
            } else if (intent.getAction().equals(CocoonPlaybackService.NOTIFY_PAUSE)) {
                rCameraObject.setWasAudioEnable(false);
                rCameraObject.save();

                PlaybackControls.pauseControl(context);

            } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                //TELEPHONY MANAGER class object to register one listener
                TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                //Register listener for call state changes
                if (tmgr != null) {
                    // The listener removes itself after its first callback, so each phone-state
                    // broadcast registers it again.
                    tmgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }
    }

    /*
     *@name - checkForBroadCast
     *@description method is fired and dispatches event
     * when there is an incoming call
     * it checks for the state of the phone state
     * and how to respond when state is changed
     */
    private void checkForBroadCast(int state) {
        if (!broadCastReceived) {
            RCameraObject rCameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
            if (rCameraObject != null) {
                // The raw values match TelephonyManager: 1 is ringing, 0 idle, 2 off-hook. Ringing
                // remembers whether audio was on, so it can be restored when the call ends.
                if (state == 1) {
                    audioWasEnabled = rCameraObject.isAudioEnabled();
                    PlaybackControls.onCallPauseControl(mContext);
                } else if (state == 0) {
                    // On idle, playback is changed only if the call was answered or no number came
                    // with the state; a ring that carried a number and was never picked up leaves
                    // playback as it was.
                    if (callPicked || TextUtils.isEmpty(mIncomingNumber)) {
                        if (audioWasEnabled || rCameraObject.wasAudioEnable()) {
                            PlaybackControls.onCallPlayControl(mContext);
                        } else {
                            PlaybackControls.onCallPauseControl(mContext);
                        }
                    }
                    // Clearing both flags makes the next call start from a fresh state.
                    audioWasEnabled = false;
                    callPicked = false;
                } else if (state == 2) {
                    PlaybackControls.onCallPauseControl(mContext);
                    callPicked = true;
                }
                broadCastReceived = true;
            }
        }
    }


    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            mIncomingNumber = incomingNumber;
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                checkForBroadCast(state);
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                checkForBroadCast(state);
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                checkForBroadCast(state);
            }
            TelephonyManager tmgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tmgr != null) {
                tmgr.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }
    };

    public String ComponentName() {
        return this.getClass().getName();
    }
}
