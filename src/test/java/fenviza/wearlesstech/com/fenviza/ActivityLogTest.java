/*
 * Drives the activity log screen under Robolectric against the backend stub, starting each test
 * from one account that owns one named camera. Tests seed entries (times in epoch seconds) and GIF
 * objects in the stub, then open the log from the live screen, directly by class, or through alert
 * extras handed to the live screen. The helpers read the list by waiting for the progress bar to
 * hide, forcing a layout of the RecyclerView and collecting each row's message text, so rows()
 * must follow any action that reloads a day before row() can find children. The tests cover the
 * day window, the week strip, the GIF viewer and its back handling, and an expired session.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.views.ActivityLogActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The activity log by day and week, with alert GIFs. */
public class ActivityLogTest extends AppTestBase {

    static final String OWNER = "owner@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";
    /**
     * S3 plus a file name is the path-style URL of an object in BUCKET, so an entry naming S3 +
     * "a1.gif" resolves to the object that putObject stores under the key "a1.gif".
     */
    static final String BUCKET = "cc-vision-engine-alert-images";
    static final String S3 = "https://s3.amazonaws.com/" + BUCKET + "/";
    /** A 1x1 GIF. */
    static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, 0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    /**
     * JUnit runs the base class's startBackend first, so the account and camera go into a fresh
     * stub; createAccount must come before registerCamera, which logs in through the API for a
     * token.
     */
    @Before
    public void ownerWithCamera() throws Exception {
        createAccount(OWNER, PW);
        registerCamera(OWNER, PW, CAM, "Mia");
    }

    @Test
    public void liveScreenOpensTodaysLogAndAnEntryPlaysItsAlertGif() throws Exception {
        // A minute-old entry falls in today's window, unless the test runs within the first minute
        // after midnight.
        BackendStub.addActivity(CAM, seconds(DateTime.now()) - 60, "Mia woke up", S3 + "a1.jpg", S3 + "a1.gif");
        BackendStub.putObject(BUCKET, "a1.gif", GIF, "image/gif");
        // The test relies on the screen after log-in being the live screen that holds ivActivity.
        Activity live = open(logIn(OWNER, PW));
        live.findViewById(R.id.ivActivity).performClick();
        final ActivityLogActivity log = open(nextStarted());
        assertEquals(Collections.singletonList("Mia woke up"), rows(log));

        row(log, 0).performClick();
        // The GIF loads from the stub asynchronously, so the viewer is checked only once its image
        // is visible.
        waitFor(() -> log.findViewById(R.id.shareGIFImageView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, log.findViewById(R.id.gifLayout).getVisibility());
        assertEquals(View.GONE, log.findViewById(R.id.gifErrorView).getVisibility());
        log.findViewById(R.id.downloadGIFImgView).performClick();
        waitFor(() -> log.getString(R.string.gif_downloaded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dayListsFromItsMidnightUpToTheNextMidnight() throws Exception {
        // midnight is today's start in the default time zone; the three entries sit one second
        // before it, exactly on it and on the next midnight, testing an inclusive start and an
        // exclusive end.
        DateTime midnight = DateTime.now().withTimeAtStartOfDay();
        BackendStub.addActivity(CAM, seconds(midnight) - 1, "late yesterday", null, null);
        BackendStub.addActivity(CAM, seconds(midnight), "at midnight", null, null);
        BackendStub.addActivity(CAM, seconds(midnight.plusDays(1)), "tomorrow", null, null);
        ActivityLogActivity log = openLog();
        assertEquals(Collections.singletonList("at midnight"), rows(log));
        // The row's third child holds the time, and an entry at midnight reads 12:00 AM.
        assertEquals("12:00 AM", ((TextView) ((ViewGroup) row(log, 0)).getChildAt(2)).getText().toString());
    }

    @Test
    public void weekTabLoadsTheTappedDayAndClearsForFutureDays() throws Exception {
        ActivityLogActivity log = openLog();
        assertEquals(Collections.emptyList(), rows(log));
        assertEmptyText(log, R.string.no_activity_data);

        TabLayout tabs = log.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // The week tab reloads the shown day; its answer must not land after a tapped day's.
        rows(log);
        View calendar = log.findViewById(R.id.weekCalendar);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        // The calendar strip runs Monday (cell 0) to Sunday of this week.
        int todayCell = DateTime.now().getDayOfWeek() - 1;
        // Skipped on Monday, whose yesterday lies outside this week's strip.
        if (todayCell > 0) {
            DateTime yesterday = DateTime.now().withTimeAtStartOfDay().minusDays(1);
            tapDay(log, todayCell - 1);
            assertEquals(Collections.emptyList(), rows(log));
            assertEmptyText(log, R.string.no_activity_data_prev_day);
            // Thirteen hours after yesterday's midnight stays inside yesterday, and adding it
            // after the first tap makes the second tap fetch again.
            BackendStub.addActivity(CAM, seconds(yesterday.plusHours(13)), "afternoon nap", null, null);
            tapDay(log, todayCell - 1);
            // Retried because rows() can read the list before the second request's answer is
            // drawn.
            waitFor(() -> Collections.singletonList("afternoon nap").equals(rows(log)));
        }
        // Skipped on Sunday, the strip's last cell, which has no later day in it.
        if (todayCell < 6) {
            BackendStub.addActivity(CAM, seconds(DateTime.now()), "just now", null, null);
            tapDay(log, todayCell);
            waitFor(() -> Collections.singletonList("just now").equals(rows(log)));
            // A future day shows an empty list with the empty view; its text is not checked here.
            tapDay(log, todayCell + 1);
            assertEquals(Collections.emptyList(), rows(log));
            assertEquals(View.VISIBLE, log.findViewById(R.id.tvEmptyList).getVisibility());
        }
        tabs.getTabAt(0).select();
        assertEquals(View.GONE, calendar.getVisibility());
    }

    @Test
    public void alertNotificationOpensItsGifAndAnEntryWithoutGifIsReported() throws Exception {
        // The object exists before the extras name it, while the seeded entry carries no GIF at
        // all.
        BackendStub.putObject(BUCKET, "alert7.gif", GIF, "image/gif");
        BackendStub.addActivity(CAM, seconds(DateTime.now()), "Mia rolled over", null, null);
        logIn(OWNER, PW);
        // A push for an alert reaches the live screen with these extras, which hands them on.
        open(new Intent(app(), LiveVideoActivity.class).putExtra("activityLog", 3).putExtra("gif_url", S3 + "alert7.gif"));
        Intent next = nextStarted();
        assertEquals(ActivityLogActivity.class.getName(), next.getComponent().getClassName());
        final ActivityLogActivity log = open(next);
        waitFor(() -> log.findViewById(R.id.shareGIFImageView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, log.findViewById(R.id.gifLayout).getVisibility());

        // Back with the viewer open hides the viewer and keeps the screen open.
        log.onBackPressed();
        waitFor(() -> log.findViewById(R.id.gifLayout).getVisibility() == View.GONE);
        assertFalse(log.isFinishing());
        assertEquals(Collections.singletonList("Mia rolled over"), rows(log));
        row(log, 0).performClick();
        // Tapping an entry without a GIF URL only toasts gif_not_created and leaves the viewer
        // hidden.
        assertEquals(log.getString(R.string.gif_not_created), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, log.findViewById(R.id.gifLayout).getVisibility());
    }

    @Test
    public void expiredSessionSendsTheUserBackToLogIn() throws Exception {
        logIn(OWNER, PW);
        // Dropping the stub's tokens makes the token the app stored fail on the log's first
        // request.
        BackendStub.account(OWNER).tokens.clear();
        ActivityLogActivity log = open(ActivityLogActivity.class);
        waitFor(log::isFinishing);
        assertEquals(log.getString(R.string.authentication_error), ShadowToast.getTextOfLatestToast());
        assertEquals(SocialLoginSignupActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs().getBooleanValue("isUserLoggedIn"));
    }

    private ActivityLogActivity openLog() throws Exception {
        logIn(OWNER, PW);
        // The live screen's activity button and drawer item start the log this way.
        return open(ActivityLogActivity.class);
    }

    /**
     * Truncates milliseconds to the epoch seconds addActivity takes, e.g. 1500 ms gives 1.
     */
    private static long seconds(DateTime time) {
        return time.getMillis() / 1000;
    }

    private static void tapDay(Activity log, int cell) {
        ((ViewGroup) log.findViewById(R.id.weekCalendar)).getChildAt(cell).performClick();
    }

    /**
     * The empty state shows the given message in tvEmptyList and hides the list.
     */
    private static void assertEmptyText(Activity log, int text) {
        TextView empty = log.findViewById(R.id.tvEmptyList);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(log.getString(text), empty.getText().toString());
        assertEquals(View.GONE, log.findViewById(R.id.activityListView).getVisibility());
    }

    /** The listed messages, once the day's request has come back. */
    private static List<String> rows(final Activity log) {
        waitFor(() -> log.findViewById(R.id.activityProgressBar).getVisibility() == View.GONE);
        RecyclerView list = log.findViewById(R.id.activityListView);
        // Robolectric gives the list no layout pass of its own, so without this measure and layout
        // into a 1000 by 3000 box it has no row children to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> messages = new ArrayList<>();
        // A hidden list reads as empty; each row's second child holds the message.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            messages.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return messages;
    }

    /**
     * Indexes the children laid out by the last rows() call, so rows() must run first.
     */
    private static View row(Activity log, int index) {
        return ((RecyclerView) log.findViewById(R.id.activityListView)).getChildAt(index);
    }
}
