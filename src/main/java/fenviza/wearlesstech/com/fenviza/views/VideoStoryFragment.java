/*
 * Shows a list of video stories. onCreate builds the presenter and an adapter that is given that
 * presenter. onCreateView binds the views and asks the presenter for stories when a connection is
 * available. The presenter answers through the VideoStoryView methods to show progress, deliver
 * the list, play or share a video, stream a URL and show toasts. setStoryList turns each Video
 * into a VideoStoryModel row, where type 1 holds a video and type 0 with a null video is a header.
 * Any broadcast with the action "videoFragment" reloads the list.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.VideoStoryAdapter;
import fenviza.wearlesstech.com.fenviza.models.VideoStoryModel;
import fenviza.wearlesstech.com.fenviza.models.videostorymodel.Video;
import fenviza.wearlesstech.com.fenviza.presenter.VideoStoryPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.VideoStoryView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class VideoStoryFragment extends Fragment implements VideoStoryView {

    private RecyclerView videoStoryList;
    private VideoStoryPresenter videoStoryPresenter;
    private ProgressDialogUtility progressDialogUtility;
    private VideoStoryAdapter mStoryAdapter;
    private ProgressBar videoProgressBar;
    private TextView tvEmptyData, videoNote;
    private VideoNotificationBroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoStoryPresenter = new VideoStoryPresenter(this);
        // The adapter is made here rather than in onCreateView, so the same instance is reused if
        // the view is rebuilt.
        mStoryAdapter = new VideoStoryAdapter(getActivity(), videoStoryPresenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_story, container, false);
        videoStoryList = (RecyclerView) view.findViewById(R.id.storyListView);
        tvEmptyData = (TextView) view.findViewById(R.id.tvEmptyStoryList);
        videoNote = (TextView) view.findViewById(R.id.videoNote);

        progressDialogUtility = new ProgressDialogUtility(getActivity());
        videoProgressBar = view.findViewById(R.id.videoProgressBar);
        // This must come after the views are bound, because the offline path calls noDataView,
        // which uses tvEmptyData, videoStoryList and videoNote.
        getVideoStory();
        videoStoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoStoryList.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    private void getVideoStory() {
        // When offline, the user sees a toast and the empty view. The list is only loaded again
        // when a later broadcast arrives or the view is created again.
        if (ConnectionManager.isConnectionAvailable(getActivity())){
            videoStoryPresenter.getVideoStories();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            noDataView();
        }
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void showProgressDialog(int message) {
        // A message of -1 means the inline progress bar. Any other value is a string resource
        // shown in the progress dialog.
        if(message == -1){
            videoProgressBar.setVisibility(View.VISIBLE);
        } else {
            if (progressDialogUtility != null) {
                progressDialogUtility.showProgressDialogWithText(message);
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Both indicators are hidden together, and nothing is done once the host activity is gone
        // or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialogUtility.dismissProgressDialogWithText();
            videoProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStoryList(ArrayList<Video> videoStories) {

        ArrayList<VideoStoryModel> videoStoryModelArrayList = new ArrayList<>();
        // A null list goes to noDataView, which also hides videoNote. An empty list shows the
        // empty text but leaves videoNote as it is.
        if (videoStories != null) {
            int videoListStart = 0;
            // Today's video goes first, followed by a header row before the older ones
            if (!videoStories.isEmpty() && checkForTodaysDate(videoStories.get(0).getLastModified())) {
                videoStoryModelArrayList.add(new VideoStoryModel(1, videoStories.get(0)));
                videoListStart = 1;
                if (videoStories.size() > 1)
                    videoStoryModelArrayList.add(new VideoStoryModel(0, null));
            }
            for (int i = videoListStart; i < videoStories.size(); i++)
                videoStoryModelArrayList.add(new VideoStoryModel(1, videoStories.get(i)));
            mStoryAdapter.setVideoStories(videoStoryModelArrayList);
            videoStoryList.setAdapter(mStoryAdapter);
             // The empty check uses the list as it came in, not the built row list.
             boolean noStories = videoStories.isEmpty();

            tvEmptyData.setVisibility(noStories ? View.VISIBLE : View.GONE);
            videoStoryList.setVisibility(noStories ? View.GONE : View.VISIBLE);
        } else {
            noDataView();
        }
    }

    private boolean checkForTodaysDate(String date) {
        // The pattern reads a literal trailing Z, and the time zone set next makes the text be
        // taken as UTC.
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date mDate = df.parse(date);
            Date today = new Date();
            // getDate, getMonth and getYear use the device's default time zone, so "today" is the
            // local day. Near midnight, a UTC time can therefore fall on the day before or after.
            if (mDate.getDate() == today.getDate() && mDate.getMonth() == today.getMonth()
                    && mDate.getYear() == today.getYear())
                return true;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void playShareVideo(Intent intent) {
        // The guard stops a start call from reaching a detached or finishing activity.
        if (getActivity() != null && !getActivity().isFinishing())
            getActivity().startActivity(intent);
    }

    @Override
    public void streamVideo(String url) {
        // The URL is passed to VideoPlayerActivity under the key "videoURL".
        Bundle bundle = new Bundle();
        bundle.putString("videoURL", url);
        ActivityUtils.goToNextActivity(getActivity(), VideoPlayerActivity.class, bundle, false);
    }

    @Override
    public void showToast(int duration, int message) {
        if (getActivity() != null && !getActivity().isFinishing())
            Toast.makeText(getActivity(), getString(message), duration).show();
    }

    @Override
    public void showToast(int duration, String message) {
        if (getActivity() != null && !getActivity().isFinishing())
            Toast.makeText(getActivity(), message, duration).show();
    }

    @Override
    public void setToast(String message) {

    }

    @Override
    public void setToast(int message) {
        if (getActivity() != null && !getActivity().isFinishing())
            Toast.makeText(getActivity(), getActivity().getString(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * The cast requires the host activity to be a BaseActivity, or a ClassCastException is thrown.
     */
    @Override
    public void appRestart() {
        ((BaseActivity)getActivity()).appRestart();
    }

    private void noDataView(){
        tvEmptyData.setVisibility(View.VISIBLE);
        videoStoryList.setVisibility(View.GONE);
        videoNote.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is made and registered once, and onDestroy unregisters it.
        if (broadcastReceiver == null && getContext() != null) {
            broadcastReceiver = new VideoNotificationBroadcastReceiver();
            getContext().registerReceiver(broadcastReceiver,new IntentFilter("videoFragment"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the single registration in onStart. When the receiver was
        // never made, nothing is done.
        if (broadcastReceiver != null)
            getContext().unregisterReceiver(broadcastReceiver);
    }

    public class VideoNotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast goes through the same connection check, so a broadcast received
            // offline shows the network toast instead of reloading.
            getVideoStory();
        }
    }
}
