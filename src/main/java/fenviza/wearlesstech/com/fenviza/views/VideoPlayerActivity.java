/*
 * Plays a stored video story in a full-screen VideoView. The raw URL arrives in the "videoURL"
 * extra. Each onResume turns it into a signed URL for the "cocoon-video-story" bucket using the
 * primary active camera's id, then startVideo wires up the controller and listeners. A loading
 * overlay stays up until the player is prepared. The playback position survives activity
 * recreation, so playback comes back paused at the same point, and the screen closes when the
 * video ends or when no URL was given.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;

public class VideoPlayerActivity extends BaseActivity {

    private String videoURL;
    private String rawUrl;
    private MediaController mediaController;
    private VideoView videoView;
    private LinearLayout prepareVideoProgress;
    private final String SEEK_POSITION = "position";
    /**
     * 0 means play from the start at once; any other value means seek there and stay paused.
     */
    private int currentSeekPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Bundle bundle = getIntent().getExtras();
        mediaController = new MediaController(this);
        // Read once; onResume reuses it each time the screen returns.
        rawUrl = bundle.getString("videoURL");
        initUI();
        Analytics.trackScreen("video_story_screen");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Get the current position of the video player, and save it in the instance state bundle
        currentSeekPosition = videoView.getCurrentPosition();
        // VideoView reports the position in milliseconds, e.g. 12500 for 12.5 seconds.
        outState.putInt(SEEK_POSITION, currentSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Retrieve the seek position of the video , if it was saved in the saveInstanceBundle
        currentSeekPosition = savedInstanceState.getInt(SEEK_POSITION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume, because the video is loaded again each time.
        prepareVideoProgress.setVisibility(View.VISIBLE);
        if (rawUrl != null) {
            // The URL is signed again on every resume, so returning from a pause starts a fresh
            // prepare cycle.
            videoURL = AWSUtils.getInstance().buildSignedURL(rawUrl, "cocoon-video-story"
                    , CocoonCameraInfo.getInstance().getPrimaryActiveCamera().getCameraId());
            //Start Video
            startVideo();
        } else {
            Toast.makeText(this, getString(R.string.play_video_fail), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; onResume sets the URI again.
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        videoView.stopPlayback();
        videoView.suspend();
        finish();
    }

    /* <-- PRIVATE METHODS --> */

    private void initUI() {
        videoView = (VideoView) findViewById(R.id.videoPlayer);
        prepareVideoProgress = (LinearLayout) findViewById(R.id.downloadVideoProgressLayout);
    }

    /**
     * Set appropriate Uri, MediaController, Prepared listener, On complete listener to VideoView
     */
    private void startVideo() {
        try {
            if (mediaController == null) {
                mediaController = new MediaController(this);
            }

            Uri video = Uri.parse(videoURL);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);

        } catch (Exception e) {
            // A setup failure is only logged; the listeners below are still attached.
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            @Override
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            public void onPrepared(MediaPlayer mp) {
                prepareVideoProgress.setVisibility(View.GONE);
                toggleNavBar(false);
                // With a saved 12500 the player seeks to 12.5 s and waits paused for the
                // controller's play button; with 0 it starts immediately.
                if (currentSeekPosition == 0) {
                    videoView.start();
                } else {
                    videoView.seekTo(currentSeekPosition);
                    videoView.pause();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end closes the player.
                finish();
            }
        });
    }
    /* <-- END PRIVATE METHODS --> */
}
