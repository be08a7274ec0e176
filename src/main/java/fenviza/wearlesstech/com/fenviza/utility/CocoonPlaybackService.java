/*
 * Keeps the primary camera's audio playing in the background as a foreground service, with a
 * custom notification that has play, mute and close buttons. Each start command registers a
 * camera-disconnect receiver, installs two static handlers in Constants (one for the mic toggle,
 * one for call-driven play and pause) and takes audio focus, pausing audio if focus is lost for
 * good. Every change to audio state ends in newNotification, which rebuilds the notification from
 * the audioEnabled field and the isMicOn preference. onDestroy disconnects the camera unless only
 * audio was muted while the app is in front, then releases focus and the receiver.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;

import java.util.List;

/**
 * Background service to start camera with audio playback and to show in notification
 * when app is in background
 */
public class CocoonPlaybackService extends Service {


    private static final int ICN_HEIGHT = 128;
    private static final int ICN_WIDTH = 128;

    /**
     * Actions sent by the notification's play and mute buttons and matched in
     * CocoonPlaybackReceiver.
     */
    public static final String NOTIFY_PLAY = "fenviza.wearlesstech.com.fenviza.play";
    public static final String NOTIFY_PAUSE = "fenviza.wearlesstech.com.fenviza.pause";
    private CameraHandler mCameraHandler;
    /**
     * Set only by the stop action, so onDestroy can keep the camera connected when the user closed
     * playback while the app is in front.
     */
    private boolean onlyAudioMute;
    private BroadcastReceiver cameraDisconnectBroadcast;
    /**
     * Mirrors the camera's audio state; newNotification reads it to choose whether the play or the
     * mute button is shown.
     */
    private boolean audioEnabled;
    private Notification notification;
    private RemoteViews notificationView;
    private SharedPreferenceManager sharedPreferenceManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public CocoonPlaybackService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Created once and reused, so onDestroy unregisters the same object that was registered.
        if (cameraDisconnectBroadcast == null) {
            cameraDisconnectBroadcast = new CameraDisconnectBroadcast();
        }
        mCameraHandler = ((AppController) getApplicationContext()).getCameraHandler();
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getApplicationContext());
        registerReceiver(cameraDisconnectBroadcast, new IntentFilter("android.intent.action.CAMERA_DISCONNECT"));

        //handler for mic button
        Constants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Toggles audio only when the mic is off or the speaker button was pressed, and
                // clears that flag so the next message needs a fresh press. The notification is
                // refreshed whenever a camera exists.
                if ((sharedPreferenceManager.getBooleanValue("isMicOn") == false || LiveVideoActivity.speakerClicked) && mCameraHandler != null) {
                    mCameraHandler.changeAudioStatus();
                    LiveVideoActivity.speakerClicked = false;
                }
                RCameraObject camera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                if (camera != null) {
                    audioEnabled = camera.isAudioEnabled();
                    newNotification();
                }
                return false;
            }
        });


        //requesting audio focus; audio is paused when focus is lost
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {

                // Only a permanent loss pauses audio; transient losses leave it on. Clearing
                // wasAudioEnable too means the saved choice no longer asks for audio to resume.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    RCameraObject camera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                    if (camera != null) {
                        if (camera.isAudioEnabled()) {
                            camera.setAudioEnabled(false);
                            camera.setWasAudioEnable(false);
                            camera.save();
                            PlaybackControls.pauseControl(getApplicationContext());
                        }
                    }
                }
            }
        };

        // onStartCommand can run many times; dropping the previous listener before requesting
        // focus again leaves only one listener registered.
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        audioFocusListener = afChangeListener;
        audioManager.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        //handler for notification to stop audio
        Constants.CALL_PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                RCameraObject camera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                if (camera != null) {
                    // msg.obj is compared with the localized pause and play strings, so senders
                    // must pass those same resource strings; any other value only refreshes the
                    // notification.
                    if (msg.obj.equals(getResources().getString(R.string.pause))) {
                        if (mCameraHandler != null)
                            mCameraHandler.stopAudio();

                        camera.setAudioEnabled(false);
                        camera.save();
                        audioEnabled = false;
                    } else if (msg.obj.equals(getResources().getString(R.string.play))) {
                        if (mCameraHandler != null)
                            mCameraHandler.startAudio();

                        camera.setAudioEnabled(true);
                        camera.save();
                        audioEnabled = true;
                    }
                    newNotification();
                }
                return false;
            }
        });

        // Must exist before newNotification runs below, because that method attaches the button
        // intents to it.
        notificationView = new RemoteViews(getPackageName(), R.layout.service_layout);


        // With START_STICKY the system may restart the service with a null intent; then the
        // handlers and focus are set up but no notification is posted.
        if (intent != null) {
            if (intent.getAction().equals("start_audio_playback_service")) {
                newNotification();
            } else if (intent.getAction().equals("stop_audio_playback_service")) {
                RCameraObject camera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                // Turns audio off first if it is on; onlyAudioMute then tells onDestroy to leave
                // the camera connected if the app is in front.
                if (camera != null && camera.isAudioEnabled()) {
                    mCameraHandler.changeAudioStatus();
                }
                onlyAudioMute = true;
                stopForeground(true);
                stopSelf();
            }
        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // check if activity is in background.only stop the stream here
        // because camera has to be connected in LiveVideoActivity
        // if activity in the foreground

        //keep camera connection only if app is in foreground and only audio mute was done
        if (!isForeground() || !onlyAudioMute) {
            // Disconnects when the app is in the background, or when the service stopped for any
            // reason other than the close button.
            mCameraHandler.stopAndDisConnectCamera();
        }
        onlyAudioMute = false;

        //removing notification from top bar
        stopForeground(true);

        // Pairs with the focus request made in onStartCommand.
        if (audioFocusListener != null) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
        }

        unregisterReceiver(cameraDisconnectBroadcast);
        ((AppController) getApplicationContext()).destroyCameraHandler();
    }

    /**
     * this method is used to check if the service was launched
     * from the background or foreground.
     *
     * @return boolean
     */
    public boolean isForeground() {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top task: returns true when its top activity belongs to this package,
        // and false when no task is returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (runningTaskInfo == null || runningTaskInfo.isEmpty()) {
            return false;
        }
        ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
        return componentInfo.getPackageName().equals(getPackageName());
    }


    /**
     * method for creating a new notification in the notification bar
     * and assigning udpates to the views on click mute and pause
     */
    private void newNotification() {
        Intent notificationIntent = new Intent(this, LiveVideoActivity.class);
        notificationIntent.setAction("audio_playback_service");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification body relaunches LiveVideoActivity in a cleared task with the
        // audio_playback_service action.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent pauseAudioIntent = new Intent(NOTIFY_PAUSE);
        // Both broadcast intents use request code 0 but have different actions, so they stay
        // separate PendingIntents; FLAG_UPDATE_CURRENT refreshes any existing one.
        PendingIntent pauseAudioPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                0, pauseAudioIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationView.setOnClickPendingIntent(R.id.notificationMute, pauseAudioPendingIntent);

        Intent playAudioIntent = new Intent(NOTIFY_PLAY);
        PendingIntent playAudioPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                0, playAudioIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationView.setOnClickPendingIntent(R.id.notificationPlay, playAudioPendingIntent);

        Intent closeServiceIntent = new Intent(this, CocoonPlaybackService.class);
        closeServiceIntent.setAction("stop_audio_playback_service");
        // The close button sends the stop action back to this service's onStartCommand.
        PendingIntent closeServicePendingIntent = PendingIntent.getService(this, 0, closeServiceIntent, 0);

        notificationView.setOnClickPendingIntent(R.id.closeNotification, closeServicePendingIntent);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        // The launcher icon is decoded and scaled to 128 by 128 for the large icon; setOngoing
        // stops the user from swiping the notification away.
        notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.playback_on_status_icn).setLargeIcon(Bitmap.createScaledBitmap(icon, ICN_WIDTH, ICN_HEIGHT, false))
                .setContent(notificationView).setContentIntent(pendingIntent).
                        setOngoing(true).build();

        // Exactly one button shows here: the mute button when audioEnabled is true, otherwise the
        // play button.
        notification.contentView.setViewVisibility(R.id.notificationPlay,
                audioEnabled ? View.GONE : View.VISIBLE);

        notification.contentView.setViewVisibility(R.id.notificationMute,
                audioEnabled ? View.VISIBLE : View.GONE);

        // When the mic is on, play is shown and mute is hidden, whatever audioEnabled says.
        if (sharedPreferenceManager.getBooleanValue("isMicOn")) {
            notification.contentView.setViewVisibility(R.id.notificationPlay,
                    View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.notificationMute,
                    View.GONE);
        }

        // Reusing id 101 on every call replaces the notification already shown instead of adding
        // another.
        startForeground(101, notification);
    }
}
