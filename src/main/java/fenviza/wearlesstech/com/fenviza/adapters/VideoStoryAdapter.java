/*
 * Shows a list of recorded video stories in a RecyclerView, where view type 0 gets a separator row
 * and any other type gets a story card with a thumbnail, a title, a time and play, download and
 * share controls. Each tap stores the chosen action and a file name in the shared fields
 * swaddleStoryAction and fileName, then calls getSignedURL. getSignedURL reads those two fields to
 * pick the mode it passes to VideoStoryPresenter.downloadVideoFile. The fields must therefore be
 * set before getSignedURL runs. The adapter also registers itself as the AWSInterface on the
 * shared AWSUtils instance.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.VideoStoryModel;
import fenviza.wearlesstech.com.fenviza.models.videostorymodel.Video;
import fenviza.wearlesstech.com.fenviza.presenter.VideoStoryPresenter;
import fenviza.wearlesstech.com.fenviza.utility.AWSInterface;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.TimeStampCalculator;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class VideoStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AWSInterface {
    /**
     * Alpha values on the 0–255 scale of ImageView.setImageAlpha; 80 dims the download and share
     * icons when a story has no video URL.
     */
    private static final int IMAGE_ALPHA_FADE = 80;
    private static final int IMAGE_ALPHA_ORIGINAL = 255;
    private Context mContext;
    private ArrayList<VideoStoryModel> videoStories = new ArrayList<>();
    private TimeStampCalculator timeStampCalculator;
    private VideoStoryPresenter videoStoryPresenter;
    // 141 = play, 142 = download, 143 = share
    private int swaddleStoryAction;
    /**
     * File name built in the last click handler, for example the date part of the timestamp, "_",
     * then the duration with ':' turned into '_'; getSignedURL reads it for whichever action was
     * tapped last.
     */
    private String fileName;

    public VideoStoryAdapter(Context context, VideoStoryPresenter videoStoryPresenter) {
        this.videoStoryPresenter = videoStoryPresenter;
        this.mContext = context;
        timeStampCalculator = new TimeStampCalculator();
        AWSUtils.getInstance().getS3Client(context);
        // getSignedURL is the AWSInterface method, so registering here makes this adapter the
        // listener held by the AWSUtils singleton.
        AWSUtils.getInstance().setAWSInterface(this);
    }

    public class SeperatorViewHolder extends RecyclerView.ViewHolder {
        public SeperatorViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class StoryHolder extends RecyclerView.ViewHolder {
        private ImageView videoThumbnail;
        private ImageView playVideoImg;
        private ImageView downloadVideoImg;
        private ImageView shareVideoImg;
        private TextView timestamp;
        private TextView videoTitle;

        public StoryHolder(View itemView) {
            super(itemView);
            videoThumbnail = itemView.findViewById(R.id.videoThumbnailImg);
            playVideoImg = itemView.findViewById(R.id.playBtnImg);
            downloadVideoImg = itemView.findViewById(R.id.downloadVideoImg);
            shareVideoImg = itemView.findViewById(R.id.videoShareImg);
            timestamp = itemView.findViewById(R.id.videoTimeStamp);
            videoTitle = itemView.findViewById(R.id.videoTitle);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // The view type comes from getItemViewType, so a model whose getViewType returns 0 gets a
        // separator row and every other value gets a story card.
        if (viewType == 0) {
            View seperatorHolderView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_story_seperator, parent, false);
            holder = new SeperatorViewHolder(seperatorHolderView);
        } else {
            View storyHolderView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_story_item_layout, parent, false);
            holder = new StoryHolder(storyHolderView);
        }
        return holder;
    }

    @TargetApi(16)
    @RequiresApi(api = 10)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == 0) {
            SeperatorViewHolder seperatorHolder = (SeperatorViewHolder) holder;
        } else {
            final StoryHolder storyHolder = (StoryHolder) holder;
            final Video video = videoStories.get(position).getVideo();
            final String timeStamp = video.getLastModified();

            // If parsing fails, checkForTodaysDate returns false, so the title falls back to the
            // relative text from daysSinceNow.
            if (!checkForTodaysDate(video.getLastModified())) {
                storyHolder.videoTitle.setText(timeStampCalculator.daysSinceNow(timeStamp));
            } else
                storyHolder.videoTitle.setText(mContext.getResources().getString(R.string.
                        todays_story));
            // Download and share are dimmed by the same empty-URL test, but their click listeners
            // are still attached and still run.
            storyHolder.downloadVideoImg.setImageAlpha(TextUtils.isEmpty(video.getVideoUrl()) ?
                    IMAGE_ALPHA_FADE : IMAGE_ALPHA_ORIGINAL);
            storyHolder.shareVideoImg.setImageAlpha(!TextUtils.isEmpty(video.getVideoUrl()) ?
                    IMAGE_ALPHA_ORIGINAL : IMAGE_ALPHA_FADE);
            storyHolder.timestamp.setText(timeStampCalculator.getFormattedTime(timeStamp));

            if (!TextUtils.isEmpty(video.getThumbUrl())) {
                // The resize target is the minimum size of the drawable the view already holds, so
                // the loaded thumbnail keeps that size; this needs getDrawable to return a
                // drawable at bind time.
                Picasso.with(mContext).load(video.getThumbUrl()).
                        placeholder(R.drawable.video_thumbnail).resize(storyHolder.videoThumbnail.
                        getDrawable().getMinimumWidth(), storyHolder.videoThumbnail.
                        getDrawable().getMinimumHeight()).into(storyHolder.videoThumbnail, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The play icon is only made visible once a thumbnail loads. On error its
                        // visibility is left unchanged, so a recycled holder can keep the previous
                        // row's state.
                        storyHolder.playVideoImg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                storyHolder.videoThumbnail.setImageDrawable(mContext.getResources().getDrawable(R.
                        drawable.video_thumbnail));
                // Without a thumbnail URL the placeholder is restored and the play icon is hidden,
                // which clears any state left by a recycled holder.
                storyHolder.playVideoImg.setVisibility(View.GONE);
            }

            storyHolder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackEvent("click_event", "play_video");
                    swaddleStoryAction = Constants.General.PLAY_SWADDLE_STORY;
                    // The timestamp must contain 'T': indexOf gives -1 otherwise, and substring(0,
                    // -1) throws StringIndexOutOfBoundsException.
                    String readableTimeStamp = timeStamp.substring(0, timeStamp.indexOf('T'));
                    fileName = readableTimeStamp + "_" + timeStampCalculator.getTimeDuration(timeStamp).
                            replace(":", "_");
                    // Play sends only the query-stripped URL, while share and download first pass
                    // it through AWSUtils.buildSignedURL with the bucket name and the primary
                    // camera's id.
                    getSignedURL(getGeneralURL(video.getVideoUrl()));
                }
            });

            storyHolder.shareVideoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackEvent("click_event", "share_video");
                    AmplitudeEvents.getInstance().trackEvent("Swaddle_Share_Video");
                    swaddleStoryAction = Constants.General.SHARE_SWADDLE_STORY;
                    String readableTimeStamp = timeStamp.substring(0, timeStamp.indexOf('T'));
                    fileName = readableTimeStamp + "_" + timeStampCalculator.getTimeDuration(timeStamp).
                            replace(":", "_");
                    // The action and fileName are assigned before this call because getSignedURL
                    // selects the presenter mode from them.
                    getSignedURL(AWSUtils.getInstance().buildSignedURL(getGeneralURL(video.getVideoUrl()),
                            "cocoon-video-story", CocoonCameraInfo.getInstance().getPrimaryActiveCamera().getCameraId()));
                }
            });

            storyHolder.downloadVideoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackEvent("click_event", "download_play_video");
                    AmplitudeEvents.getInstance().trackEvent("Swaddle_Download_Play_Video");
                    swaddleStoryAction = Constants.General.DOWNLOAD_SWADDLE_STORY;
                    String readableTimeStamp = timeStamp.substring(0, timeStamp.indexOf('T'));
                    fileName = readableTimeStamp + "_" + timeStampCalculator.getTimeDuration(timeStamp).
                            replace(":", "_");
                    getSignedURL(AWSUtils.getInstance().buildSignedURL(getGeneralURL(video.getVideoUrl()),
                            "cocoon-video-story", CocoonCameraInfo.getInstance().getPrimaryActiveCamera().getCameraId()));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return videoStories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row kinds are chosen by each VideoStoryModel, so separators and stories can be mixed in
        // any order in the list.
        return videoStories.get(position).getViewType();
    }

    public void setVideoStories(ArrayList<VideoStoryModel> videoStories) {
        // This only swaps the reference and does not notify the RecyclerView, so the caller has to
        // trigger a refresh.
        this.videoStories = videoStories;
    }

    private boolean checkForTodaysDate(String timestamp) {
        boolean result = false;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The string is parsed as UTC, but getDate, getMonth and getYear report local-time fields,
        // so "today" means the same calendar day in the device's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date mDate = dateFormat.parse(timestamp);
            Date now = new Date();
            if (mDate.getDate() == now.getDate() && mDate.getMonth() == now.getMonth()
                    && mDate.getYear() == now.getYear())
                result = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes everything from the first '?' onward. A URL without a query comes back unchanged.
     * A missing URL gives an empty one.
     */
    private String getGeneralURL(String videoUrl) {
        if (videoUrl == null)
            return "";
        // For example, "clip.mp4?sig=1" becomes "clip.mp4".
        if (videoUrl.contains("?"))
            return videoUrl.substring(0, videoUrl.indexOf("?"));
        else
            return videoUrl;
    }

    @Override
    public void getSignedURL(String url) {
        // An action value that matches none of the three cases does nothing.
        switch (swaddleStoryAction) {
            case Constants.General.PLAY_SWADDLE_STORY:
                videoStoryPresenter.downloadVideoFile(url,
                        Constants.General.PLAY_VIDEO, fileName);
                break;
            case Constants.General.DOWNLOAD_SWADDLE_STORY:
                videoStoryPresenter.downloadVideoFile(url,
                        Constants.General.DOWNLOAD_VIDEO, fileName);
                break;
            case Constants.General.SHARE_SWADDLE_STORY:
                videoStoryPresenter.downloadVideoFile(url,
                        Constants.General.SHARE_VIDEO, fileName);
                break;
        }

    }
}
