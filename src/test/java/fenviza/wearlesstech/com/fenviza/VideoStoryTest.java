package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.videostorymodel.Video;
import fenviza.wearlesstech.com.fenviza.views.VideoPlayerActivity;
import fenviza.wearlesstech.com.fenviza.views.VideoStoryActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video stories list and player. */
public class VideoStoryTest extends AppTestBase {

    static final String OWNER = "owner@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";
    static final String BUCKET = "cocoon-video-story";
    static final byte[] MP4 = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    @Before
    public void ownerWithCamera() throws Exception {
        createAccount(OWNER, PW);
        registerCamera(OWNER, PW, CAM, "Mia");
    }

    @Test
    public void menuOpensTheStoriesAndTodaysStoryStreamsFromASignedUrl() throws Exception {
        addStory("today.mp4", DateTime.now());
        Activity live = open(logIn(OWNER, PW));
        clickMenu(live, R.string.video_story);
        VideoStoryActivity stories = open(nextStarted());
        assertEquals(Arrays.asList(live.getString(R.string.todays_story)), titles(stories));

        row(stories, 0).findViewById(R.id.videoThumbnailImg).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayerActivity player = open(play);
        Uri streamed = Uri.parse(shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getVideoURIString());
        assertEquals("/" + BUCKET + "/" + CAM + "/today.mp4", streamed.getPath());
        assertTrue(streamed.getQueryParameter("X-Amz-Signature") != null);
        InputStream in = new URL(streamed.toString()).openStream();
        byte[] bytes = new byte[MP4.length];
        assertEquals(MP4.length, in.read(bytes));
        in.close();
        assertArrayEquals(MP4, bytes);
    }

    @Test
    public void todaysStoryLeadsAndOlderOnesFollowAHeaderWithTheirAge() throws Exception {
        addStory("today.mp4", DateTime.now());
        addStory("older.mp4", DateTime.now().minusDays(2));
        addStory("oldest.mp4", DateTime.now().minusDays(20));
        VideoStoryActivity stories = openStories();
        assertEquals(Arrays.asList("Today's story", "-", "2 days ago", "Last week"), titles(stories));
    }

    @Test
    public void ageCountsCalendarDaysAcrossANewYear() throws Exception {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2027, 1, 1, 12, 0).getMillis());
        try {
            addStory("older.mp4", new DateTime(2026, 12, 30, 12, 0));
            assertEquals(Arrays.asList("2 days ago"), titles(openStories()));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void aStoryWithoutAVideoLinkCannotBeShared() throws Exception {
        addStory("older.mp4", DateTime.now().minusDays(3));
        Video noLink = new Video();
        noLink.setLastModified(DateTime.now().minusDays(5).withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        BackendStub.addVideo(CAM, noLink);
        VideoStoryActivity stories = openStories();
        titles(stories);
        row(stories, 1).findViewById(R.id.videoShareImg).performClick();
        waitFor(() -> stories.getString(R.string.error_downloading).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noStoriesShowsTheEmptyState() throws Exception {
        VideoStoryActivity stories = openStories();
        assertEquals(new ArrayList<String>(), titles(stories));
        TextView empty = stories.findViewById(R.id.tvEmptyStoryList);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(stories.getString(R.string.no_video_stories), empty.getText().toString());
        assertEquals(View.GONE, stories.findViewById(R.id.storyListView).getVisibility());
    }

    @Test
    public void aDownloadedStoryIsKeptThenPlayedAndSharedFromThePhone() throws Exception {
        addStory("older.mp4", DateTime.now().minusDays(3));
        VideoStoryActivity stories = openStories();
        titles(stories);
        row(stories, 0).findViewById(R.id.downloadVideoImg).performClick();
        waitFor(() -> stories.getString(R.string.video_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        row(stories, 0).findViewById(R.id.downloadVideoImg).performClick();
        assertEquals(stories.getString(R.string.video_file_exists), ShadowToast.getTextOfLatestToast());

        row(stories, 0).findViewById(R.id.videoThumbnailImg).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        File saved = new File(view.getData().getPath());
        assertArrayEquals(MP4, java.nio.file.Files.readAllBytes(saved.toPath()));

        row(stories, 0).findViewById(R.id.videoShareImg).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void addStory(String name, DateTime created) {
        Video video = new Video();
        video.setVideoUrl("https://s3.amazonaws.com/" + BUCKET + "/" + CAM + "/" + name);
        video.setLastModified(created.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        BackendStub.addVideo(CAM, video);
        BackendStub.putObject(BUCKET, CAM + "/" + name, MP4, "video/mp4");
    }

    private VideoStoryActivity openStories() throws Exception {
        logIn(OWNER, PW);
        // The live screen's menu starts the stories this way.
        return open(VideoStoryActivity.class);
    }

    /** Row titles once the list has come back; "-" for the header row. */
    private static List<String> titles(final Activity stories) {
        waitFor(() -> stories.findViewById(R.id.videoProgressBar).getVisibility() == View.GONE);
        RecyclerView list = stories.findViewById(R.id.storyListView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.videoTitle);
            titles.add(title == null ? "-" : title.getText().toString());
        }
        return titles;
    }

    private static View row(Activity stories, int index) {
        return ((RecyclerView) stories.findViewById(R.id.storyListView)).getChildAt(index);
    }

    private static void clickMenu(Activity live, int title) {
        row((RecyclerView) live.findViewById(R.id.rvNavigationMenu), live.getString(title)).performClick();
    }
}
