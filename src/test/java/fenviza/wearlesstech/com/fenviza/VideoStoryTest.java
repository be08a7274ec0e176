package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.videostorymodel.Video;

import static org.robolectric.Shadows.shadowOf;

public class VideoStoryTest extends AppTestBase {

    static final String OWNER = "owner@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";

    @Before
    public void fresh() throws Exception {
        resetAppSingletons();
    }

    @Test
    public void explore() throws Exception {
        createAccount(OWNER, PW);
        registerCamera(OWNER, PW, CAM, "Mia");
        String today = new org.joda.time.DateTime(org.joda.time.DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        BackendStub.addVideo(CAM, video("https://s3.amazonaws.com/cocoon-video-story/" + CAM + "/v1.mp4", today, null));
        BackendStub.addVideo(CAM, video("https://s3.amazonaws.com/cocoon-video-story/v0.mp4", "2020-03-02T10:30:00.000Z", null));
        BackendStub.putObject("cocoon-video-story", CAM + "/v1.mp4", new byte[]{1, 2, 3}, "video/mp4");
        BackendStub.putObject("cocoon-video-story", CAM + "/v0.mp4", new byte[]{1, 2, 3, 4}, "video/mp4");
        Activity live = open(logIn(OWNER, PW));
        clickMenu(live, R.string.video_story);
        Intent story = nextStarted();
        System.out.println("STORY " + story.getComponent());
        Activity screen = open(story);
        RecyclerView rv = screen.findViewById(R.id.storyListView);
        waitFor(() -> rv.getAdapter() != null);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            TextView t = c.findViewById(R.id.videoTitle);
            TextView ts = c.findViewById(R.id.videoTimeStamp);
            System.out.println("ROW " + i + " " + (t == null ? "sep" : t.getText() + " | " + ts.getText()));
        }
        rv.getChildAt(0).findViewById(R.id.videoThumbnailImg).performClick();
        Intent player = nextStarted();
        System.out.println("PLAYER " + player.getComponent() + " " + player.getExtras());
        Activity p = open(player);
        android.widget.VideoView vv = p.findViewById(R.id.videoPlayer);
        System.out.println("URI " + shadowOf(vv).getVideoURIString());
        rv.getChildAt(2).findViewById(R.id.downloadVideoImg).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        rv.getChildAt(2).findViewById(R.id.videoShareImg).performClick();
        Intent share = nextStarted();
        System.out.println("SHARE " + share + " " + share.getExtras());
    }

    private static Video video(String url, String created, String thumb) {
        Video v = new Video();
        v.setVideoUrl(url);
        v.setLastModified(created);
        v.setThumbUrl(thumb);
        return v;
    }

    private void clickMenu(Activity activity, int title) {
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rvNavigationMenu);
        menu.measure(0, 0);
        menu.layout(0, 0, 3000, 1000);
        String text = activity.getString(title);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView t = (TextView) menu.getChildAt(i).findViewById(R.id.txtTitle);
            if (t != null && text.contentEquals(t.getText())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }
}
