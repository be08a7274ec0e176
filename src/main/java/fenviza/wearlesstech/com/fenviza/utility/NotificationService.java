package fenviza.wearlesstech.com.fenviza.utility;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * Plays the app's notification sound on the media stream, so it is heard while the ringer is
 * silent or on vibrate. The "play" extra decides (the settings screen's sample sound sends true);
 * without it the "notifyUser" preference (notify on silent mode) decides. The service stops
 * itself when the sound ends or is not to be played.
 */
public class NotificationService extends Service {

    private static final String TAG = "NotificationService";
    private static final String SOUND_ASSET = "cocoon_notification.mp3";
    private MediaPlayer mediaPlayer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        boolean play = intent != null && intent.hasExtra("play")
                ? intent.getBooleanExtra("play", false)
                : SharedPreferenceManager.getInstance(this).getBooleanValue("notifyUser");
        if (!play) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd(SOUND_ASSET);
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    releasePlayer();
                    stopSelf(startId);
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            CocoonLog.e(TAG, "notification sound not played: " + e.getMessage());
            releasePlayer();
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
