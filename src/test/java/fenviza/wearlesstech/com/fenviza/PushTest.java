/*
 * Delivers push messages by starting the app's messaging service with an intent whose extras are
 * the message's key/value pairs. It then checks the notification the service posts, any service it
 * starts, and where a tap leads. Notifications are read from the shadow notification manager by
 * id: 200 for firmware notices and 0 for the other messages in these tests. Their remote views are
 * inflated into a throwaway layout to read text and press buttons. Started services are not run
 * automatically: tests take their start intents off Robolectric's queue and run them by hand.
 * Whether an alert pops up in the app or is notified depends on whether the live screen is open on
 * the same camera.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.p2p.SimCamera;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.movementmodel.Movement;
import fenviza.wearlesstech.com.fenviza.notification.FireBaseGetInstanceIdService;
import fenviza.wearlesstech.com.fenviza.notification.FirebasePushNotificationService;
import fenviza.wearlesstech.com.fenviza.utility.ClearNotificationService;
import fenviza.wearlesstech.com.fenviza.utility.NotificationPopUpService;
import fenviza.wearlesstech.com.fenviza.utility.NotificationService;
import fenviza.wearlesstech.com.fenviza.views.ActivityLogActivity;
import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.NotificationSettingActivity;
import fenviza.wearlesstech.com.fenviza.views.UserAccountActivity;
import fenviza.wearlesstech.com.fenviza.views.VideoStoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages delivered to the app's messaging service, as the push service hands them on. */
public class PushTest extends AppTestBase {

    private static final String EMAIL = "parent@example.com";
    private static final String PW = "secret123";
    private static final String CAM = "COCO-123456-FENVZ";
    private static final String CAM_PW = "nursery42";
    /**
     * The URI the notification is expected to carry when the message names tone1.wav or the
     * default name; it is compared as a whole string.
     */
    private static final String TONE1 = "android.resource://fenviza.wearlesstech.com.fenviza/2131689472";

    @Before
    public void freshApp() throws Exception {
        // The password is set before the simulated camera is reset, so the camera registered by
        // logInWithCamera accepts it.
        System.setProperty("fenviza.camera.password", CAM_PW);
        SimCamera.reset();
    }

    // ---- each kind of message

    @Test
    public void firmwareNoticeAcceptOpensAccountScreenWithTheFile() throws Exception {
        Intent live = logInWithCamera();
        deliver("msg", "Firmware update available", "firmware_update_filename", "cocoon_v1.0.6.bin");
        // Firmware notices use id 200 and an expanded view that holds the title, a fixed
        // description, and accept and cancel buttons.
        View notice = notification(200).bigContentView.apply(app(), new FrameLayout(app()));
        assertEquals("Firmware update available", text(notice, R.id.no_title));
        assertEquals(app().getString(R.string.firmware_update_available_desc), text(notice, R.id.no_content));

        notice.findViewById(R.id.btnAccept).performClick();
        Intent tapped = nextStarted();
        // Accepting starts a screen marked with this action; opening it then starts the clear
        // service for id 200 and the account screen carrying the file name.
        assertEquals("is_from_update_notification", tapped.getAction());
        open(tapped);
        assertEquals(200, startedService(ClearNotificationService.class).getIntExtra("ID", 0));
        Intent account = nextStarted();
        assertEquals(UserAccountActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("cocoon_v1.0.6.bin", account.getStringExtra("firmware_update_filename"));
    }

    @Test
    public void alertInBackgroundNotifiesAndTapShowsItOnTheLiveScreen() throws Exception {
        logInWithCamera();
        deliver("uuid", "u-1", "device_id", CAM, "msg", "Mia is awake", "stateCode", "A",
                "primaryAction", "Check", "secondaryAction", "Ignore");
        // No live screen is open, so no popup service is started and the alert becomes
        // notification 0 instead.
        assertNull(startedService(NotificationPopUpService.class));
        Notification alert = notification(0);
        assertEquals("Mia is awake", text(alert.contentView, R.id.no_content));

        final LiveVideoActivity live = open(tap(alert));
        // The intervention view appears only once the screen has shown a state, so one is pushed
        // before waiting.
        showState(live, "A");
        waitFor(() -> live.findViewById(R.id.userInterventionView).getVisibility() == View.VISIBLE);
        assertEquals("Mia is awake", text(live, R.id.tvAlertInfoMsg));
        // The primary action label from the message shows in upper case.
        assertEquals("CHECK", text(live, R.id.tvPrimaryAction));
    }

    @Test
    public void alertWhileWatchingPrimaryCameraPopsUpInApp() throws Exception {
        final LiveVideoActivity live = open(logInWithCamera());
        showState(live, "A");
        deliver("uuid", "u-1", "device_id", CAM, "msg", "Mia is awake", "stateCode", "A",
                "primaryAction", "Check", "secondaryAction", "Ignore");
        // The popup service is started by the push but not run, so the test runs it with that
        // start intent.
        Robolectric.buildService(NotificationPopUpService.class, startedService(NotificationPopUpService.class))
                .create().startCommand(0, 1);
        waitFor(() -> live.findViewById(R.id.userInterventionView).getVisibility() == View.VISIBLE);
        assertEquals("Mia is awake", text(live, R.id.tvAlertInfoMsg));
        // When the alert pops up on the live screen, no notification is posted.
        assertNull(notificationOrNull(0));
    }

    @Test
    public void alertWithASoundTheAppLacksStillPopsUp() throws Exception {
        final LiveVideoActivity live = open(logInWithCamera());
        showState(live, "A");
        // The message names a sound file the app does not have; the alert still pops up.
        deliver("uuid", "u-1", "device_id", CAM, "msg", "Mia is awake", "stateCode", "A", "sound", "chime.wav");
        Robolectric.buildService(NotificationPopUpService.class, startedService(NotificationPopUpService.class))
                .create().startCommand(0, 1);
        waitFor(() -> live.findViewById(R.id.userInterventionView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dailyStoryNotifiesAndTapOpensVideoStories() throws Exception {
        logInWithCamera();
        deliver("msg", "Your daily swaddle story is here", "state", "101", "device_id", CAM);
        Notification story = notification(0);
        assertEquals("Your daily swaddle story is here", text(story.contentView, R.id.no_content));
        open(tap(story));
        assertEquals(VideoStoryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void activityWithoutImageNotifiesAtOnceAndTapOpensTheActivityLog() throws Exception {
        logInWithCamera();
        // A state-0 activity with only a gif link is notified at once; the tap opens the activity
        // log with that state and link.
        deliver("msg", "Mia moved", "state", "0", "device_id", CAM, "gif_image_url", "http://127.0.0.1:8089/fenviza/m.gif");
        Notification activity = notification(0);
        assertEquals("Mia moved", text(activity.contentView, R.id.no_content));
        open(tap(activity));
        Intent log = nextStarted();
        assertEquals(ActivityLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(0, log.getIntExtra("activityLog", -1));
        assertEquals("http://127.0.0.1:8089/fenviza/m.gif", log.getStringExtra("gif_url"));
    }

    @Test
    public void activityWithBannerShowsItsThumbnail() throws Exception {
        // The stub serves the jpeg, so the service downloads it before posting; the wait covers
        // that delay.
        BackendStub.putObject("fenviza", "awake.jpg", image(), "image/jpeg");
        deliver("msg", "Mia woke up", "state", "3", "device_id", CAM,
                "jpg_image_url", "http://127.0.0.1:8089/fenviza/awake.jpg", "gif_image_url", "http://127.0.0.1:8089/fenviza/awake.gif");
        waitFor(() -> notificationOrNull(0) != null);
        Notification activity = notification(0);
        View big = activity.bigContentView.apply(app(), new FrameLayout(app()));
        assertEquals("Mia woke up", text(big, R.id.no_content));
        assertNotNull(((ImageView) big.findViewById(R.id.bigGifThumb)).getDrawable());
        // The saved intent is read without sending it, and holds the activity's state and gif
        // link.
        Intent target = shadowOf(activity.contentIntent).getSavedIntent();
        assertEquals(3, target.getIntExtra("activityLog", -1));
        assertEquals("http://127.0.0.1:8089/fenviza/awake.gif", target.getStringExtra("gif_url"));
    }

    @Test
    public void generalBannerShowsExpandedNotificationWithImage() throws Exception {
        BackendStub.putObject("fenviza", "offer.jpg", image(), "image/jpeg");
        deliver("msg", "New night light", "image_url", "http://127.0.0.1:8089/fenviza/offer.jpg");
        waitFor(() -> notificationOrNull(0) != null);
        View big = notification(0).bigContentView.apply(app(), new FrameLayout(app()));
        assertEquals("New night light", text(big, R.id.no_content));
        assertEquals(View.VISIBLE, big.findViewById(R.id.bigGifThumb).getVisibility());
        assertNotNull(((ImageView) big.findViewById(R.id.bigGifThumb)).getDrawable());
    }

    @Test
    public void generalBannerWithAStateShowsItsImage() throws Exception {
        BackendStub.putObject("fenviza", "offer.jpg", image(), "image/jpeg");
        deliver("msg", "Check your alert sounds", "state", "102", "image_url", "http://127.0.0.1:8089/fenviza/offer.jpg");
        waitFor(() -> notificationOrNull(0) != null);
        View big = notification(0).bigContentView.apply(app(), new FrameLayout(app()));
        assertNotNull(((ImageView) big.findViewById(R.id.bigGifThumb)).getDrawable());
    }

    @Test
    public void longGeneralMessageUsesExpandedStyleWithoutImage() throws Exception {
        // A long text alone, with no image, still gets the expanded view, with the thumbnail
        // hidden.
        String message = "Tonight's tip: keep the room between 20 and 22 degrees and the camera two feet above the crib.";
        deliver("msg", message);
        Notification general = notification(0);
        assertNotNull(general.bigContentView);
        View big = general.bigContentView.apply(app(), new FrameLayout(app()));
        assertEquals(message, text(big, R.id.no_content));
        assertEquals(View.GONE, big.findViewById(R.id.bigGifThumb).getVisibility());
    }

    @Test
    public void tokenRefreshIsStoredAndSentAtNextLogIn() throws Exception {
        createAccount(EMAIL, PW);
        logIn(EMAIL, PW);
        String before = prefs().getStringValue("deviceToken");
        // Log-in sends the stored device token to the server.
        assertEquals(before, BackendStub.account(EMAIL).deviceToken);

        // The instance-id service stores the refreshed token locally; the server only gets it at
        // the next log-in.
        Robolectric.buildService(FireBaseGetInstanceIdService.class).create().startCommand(0, 1);
        String refreshed = prefs().getStringValue("deviceToken");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), refreshed);
        assertNotEquals(before, refreshed);
        logIn(EMAIL, PW);
        assertEquals(refreshed, BackendStub.account(EMAIL).deviceToken);
    }

    @Test
    public void firmwareNoticeCancelClearsIt() throws Exception {
        deliver("msg", "Firmware update available", "firmware_update_filename", "cocoon_v1.0.6.bin");
        // Cancel starts the clear service, which is run by hand; only then is notification 200
        // gone.
        notification(200).bigContentView.apply(app(), new FrameLayout(app())).findViewById(R.id.btnCancel).performClick();
        Intent clear = startedService(ClearNotificationService.class);
        Robolectric.buildService(ClearNotificationService.class, clear).create().startCommand(0, 1);
        waitFor(() -> notificationOrNull(200) == null);
    }

    // ---- routing rules

    @Test
    public void alertForAnotherCameraOrAfterLeavingLiveIsNotifiedNotPoppedUp() throws Exception {
        // Kept as a controller so the screen can later be paused and stopped while the test
        // continues.
        ActivityController<LiveVideoActivity> live = Robolectric.buildActivity(LiveVideoActivity.class, logInWithCamera()).setup();
        // An alert for a camera other than the one on the live screen is notified even though the
        // screen is in front.
        deliver("uuid", "u-2", "device_id", "COCO-999999-OTHER", "msg", "Leo is awake", "stateCode", "A");
        assertNull(startedService(NotificationPopUpService.class));
        assertEquals("Leo is awake", text(notification(0).contentView, R.id.no_content));

        // Once the screen is stopped, an alert for its own camera is also notified rather than
        // popped up.
        live.pause().stop();
        deliver("uuid", "u-3", "device_id", CAM, "msg", "Mia is awake", "stateCode", "A");
        assertNull(startedService(NotificationPopUpService.class));
        assertEquals("Mia is awake", text(notification(0).contentView, R.id.no_content));
    }

    @Test
    public void generalMessageTapTargetDependsOnCameraAndState() throws Exception {
        deliver("msg", "Welcome to FenviZa");
        // Without a log-in, a general message's tap goes to invitations.
        assertEquals(InvitationActivity.class.getName(), target(notification(0)).getComponent().getClassName());

        logInWithCamera();
        deliver("msg", "Check your alert sounds", "state", "102");
        // With a camera and state 102, the tap opens the live screen, which then goes on to
        // notification settings.
        Intent tapped = tap(notification(0));
        assertEquals(LiveVideoActivity.class.getName(), tapped.getComponent().getClassName());
        open(tapped);
        assertEquals(NotificationSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void silentRingerPlaysTheAppSoundOnlyWhenNotifyUserIsOn() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every sound is reported as 1000 ms with no preparation delay, and each player the app
        // creates is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

        deliver("msg", "Welcome to FenviZa");
        // With the ringer at its normal mode, no notification service is started at all.
        assertNull(startedService(NotificationService.class));

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        deliver("msg", "Welcome to FenviZa");
        // In silent mode the service is started, but with notifyUser unset it creates no player.
        Robolectric.buildService(NotificationService.class, startedService(NotificationService.class)).create().startCommand(0, 1);
        assertTrue(players.isEmpty());

        prefs().setBooleanValue("notifyUser", true);
        deliver("msg", "Welcome to FenviZa");
        Robolectric.buildService(NotificationService.class, startedService(NotificationService.class)).create().startCommand(0, 1);
        assertEquals(1, players.size());
        // With notifyUser on, exactly one player is created and started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void activitySoundComesFromTheMessageForKnownStatesOnly() throws Exception {
        // States 3 and 4 take the message's sound when it is tone1.wav or the default name.
        deliver("msg", "Mia woke up", "state", "3", "sound", "tone1.wav");
        waitFor(() -> notificationOrNull(0) != null);
        assertEquals(TONE1, notification(0).sound.toString());

        // Cleared between cases so that each wait sees the new notification, not the one left from
        // the case before.
        cancelAll();
        deliver("msg", "Mia fell asleep", "state", "4", "sound", app().getString(R.string.defaultName));
        waitFor(() -> notificationOrNull(0) != null);
        assertEquals(TONE1, notification(0).sound.toString());

        cancelAll();
        deliver("msg", "Mia is crying", "state", "11", "sound", app().getString(R.string.none));
        waitFor(() -> notificationOrNull(0) != null);
        // State 11 with None and state 5 with tone1.wav both get a sound URI ending in /0.
        assertTrue(notification(0).sound.toString().endsWith("/0"));

        cancelAll();
        deliver("msg", "Mia rolled over", "state", "5", "sound", "tone1.wav");
        waitFor(() -> notificationOrNull(0) != null);
        assertTrue(notification(0).sound.toString().endsWith("/0"));

        // State 101 follows the sound named in the message, while state 102 keeps tone1 even when
        // None is named.
        deliver("msg", "Your daily swaddle story is here", "state", "101", "sound", "chime.wav");
        assertTrue(notification(0).sound.toString().endsWith("/0"));
        deliver("msg", "Your daily swaddle story is here", "state", "101", "sound", "tone1.wav");
        assertEquals(TONE1, notification(0).sound.toString());
        deliver("msg", "Check your alert sounds", "state", "102", "sound", app().getString(R.string.none));
        assertEquals(TONE1, notification(0).sound.toString());
    }

    // ---- helpers

    /** An account that owns the simulated camera logs in; returns the live screen the app goes to. */
    private Intent logInWithCamera() throws Exception {
        createAccount(EMAIL, PW);
        registerCamera(EMAIL, PW, CAM, CAM_PW, "Mia");
        Intent next = logIn(EMAIL, PW);
        // Asserts the log-in routes to the live screen, which requires the registered camera.
        assertEquals(LiveVideoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The camera reports the baby's state over the movements socket and the live screen shows it. */
    private void showState(final LiveVideoActivity live, String code) {
        // Waits until the screen's movements socket is connected, so the pushed frame is not lost.
        waitFor(() -> BackendStub.movementClients(CAM) > 0);
        Movement movement = new Movement();
        movement.setDeviceId(CAM);
        movement.setFpsStatus(true);
        movement.setSignalLock(true);
        Movement.StateData stateData = movement.new StateData();
        stateData.setCode(code);
        movement.setStateData(stateData);
        BackendStub.pushMovement(CAM, movement);
        // The first breathing circle becoming visible shows that the screen has handled the pushed
        // state.
        waitFor(() -> live.findViewById(R.id.breathingCircleImg1).getVisibility() == View.VISIBLE);
    }

    private void deliver(String... keyValues) {
        Intent intent = new Intent(app(), FirebasePushNotificationService.class);
        // Arguments are read as key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // The messaging service is built with this intent and run the way the system would start
        // it.
        Robolectric.buildService(FirebasePushNotificationService.class, intent).create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notificationOrNull(int id) {
        // Null when nothing was posted under the id or the notification was cancelled.
        return shadowOf(notifications()).getNotification(id);
    }

    private Notification notification(int id) {
        Notification found = notificationOrNull(id);
        assertNotNull("no notification " + id, found);
        return found;
    }

    private void cancelAll() {
        notifications().cancelAll();
    }

    private static Intent target(Notification notification) {
        // Reads the tap target without sending it, so nothing is started.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Taps the notification and returns the screen it starts. */
    private Intent tap(Notification notification) throws PendingIntent.CanceledException {
        // Sending the content intent starts its screen, which is then taken from the queue.
        notification.contentIntent.send();
        return nextStarted();
    }

    /** The last start of the service that the app asked for, or null. */
    private Intent startedService(Class<?> service) {
        Intent found = null;
        // Drains the whole started-services queue and keeps the last match, so starts of other
        // services are lost; call it once per delivery.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                found = intent;
            }
        }
        return found;
    }

    private String text(RemoteViews views, int id) {
        // The remote views are inflated afresh on every call, so the text reflects the current
        // views.
        return text(views.apply(app(), new FrameLayout(app())), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] image() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A blank 64 by 32 RGB image encoded as JPEG, which the stub serves as a banner.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
        return bytes.toByteArray();
    }
}
