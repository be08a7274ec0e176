/*
 * Drives the live video screen against the simulated camera and the backend stub under
 * Robolectric. Each test creates an account, registers one or two cameras, logs in, opens the
 * screen the log-in leads to, and then waits on views or stub state that change asynchronously.
 * The before-method puts the expected camera password into a system property and resets the
 * simulated camera before any test code runs. The helpers chain: liveCamera builds the account and
 * camera and calls liveVideo, which logs in and opens the screen. playbackService takes the
 * playback service's start off Robolectric's started-services queue and runs it by hand.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.Notification;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.p2p.SimCamera;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.UserInterventionNotification;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.movementmodel.Movement;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonPlaybackService;
import fenviza.wearlesstech.com.fenviza.utility.NotificationPopUpService;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.SelectWifiNetworkActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveVideoTest extends AppTestBase {

    static final String EMAIL = "parent@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";
    static final String CAM_PW = "nursery42";

    @Before
    public void freshCamera() throws Exception {
        // The property is set before the reset so it is in place when the camera restarts;
        // unreachableCameraShowsOffline uses the same order for its own property.
        System.setProperty("fenviza.camera.password", CAM_PW);
        SimCamera.reset();
    }

    /**
     * Fails at the assertion if log-in routes anywhere but the live screen, as it does for an
     * account without a camera, which goes to invitations instead.
     */
    private LiveVideoActivity liveVideo() throws Exception {
        Intent next = logIn(EMAIL, PW);
        assertEquals(LiveVideoActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /**
     * Waits for the status text to read the camera-live string, so every test built on this starts
     * from a connected stream rather than a screen still connecting.
     */
    private LiveVideoActivity liveCamera() throws Exception {
        createAccount(EMAIL, PW);
        registerCamera(EMAIL, PW, CAM, CAM_PW, "Mia");
        final LiveVideoActivity live = liveVideo();
        waitFor(() -> text(live, R.id.cameraStatusTxt).equals(live.getString(R.string.camera_live)));
        return live;
    }

    /**
     * Throws ClassCastException if the id is not a text view, and NullPointerException if the
     * activity has no view with that id.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the playback service the live screen started, as the system would. */
    private CocoonPlaybackService playbackService() {
        // Each getNextStartedService call removes one intent, so starts queued ahead of the
        // playback service are dropped, and a second call in the same test would not find the same
        // start again.
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(CocoonPlaybackService.class.getName())) {
                // Builds the service with the screen's own start intent, then runs create and
                // startCommand in the order the system would.
                return Robolectric.buildService(CocoonPlaybackService.class, started).create().startCommand(0, 1).get();
            }
        }
        // Reached when the queue runs empty without a playback start, for example if this is
        // called before the screen has started the service.
        throw new AssertionError("playback service not started");
    }

    /**
     * Every frame has fps status and signal lock set and 30 breaths per minute; only the state
     * code and description vary between tests.
     */
    private static Movement movement(String state, String description) {
        Movement movement = new Movement();
        movement.setDeviceId(CAM);
        movement.setFpsStatus(true);
        movement.setSignalLock(true);
        movement.setBreathsPerMin(30);
        // StateData is an inner class of Movement, so it is created through the movement instance
        // it belongs to.
        Movement.StateData stateData = movement.new StateData();
        stateData.setCode(state);
        stateData.setDescription(description);
        movement.setStateData(stateData);
        return movement;
    }

    @Test
    public void liveVideoStreamsWithSoundControlledFromTheNotification() throws Exception {
        final LiveVideoActivity live = liveCamera();
        // The stub records the last active device only after the screen reports the camera, which
        // confirms the session reached the server.
        waitFor(() -> CAM.equals(BackendStub.account(EMAIL).lastActiveDevice));
        // the stream goes up to 720 after the switch time, and the HD mark shows
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // The HD mark becomes visible only after the 5 idled seconds have run the delayed switch
        // up to 720.
        waitFor(() -> live.findViewById(R.id.ivHd).getVisibility() == View.VISIBLE);
        // Fetched after the screen has started streaming, since the service is started by the
        // screen and is not running before this.
        final CocoonPlaybackService service = playbackService();

        live.findViewById(R.id.ivAudio).performClick();
        // A progress above zero on the audio bar shows that sound is actually arriving, not just
        // that the toggle changed.
        waitFor(() -> ((ProgressBar) live.findViewById(R.id.audioBar)).getProgress() > 0);
        assertTrue(CocoonCameraInfo.getInstance().getPrimaryActiveCamera().isAudioEnabled());

        Notification playing = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's remote views are inflated into a throwaway layout, so its
        // buttons can be clicked as a user would click them.
        View controls = playing.contentView.apply(app(), new FrameLayout(app()));
        assertEquals(View.VISIBLE, controls.findViewById(R.id.notificationMute).getVisibility());
        controls.findViewById(R.id.notificationMute).performClick();
        waitFor(() -> !CocoonCameraInfo.getInstance().getPrimaryActiveCamera().isAudioEnabled());
        // The notification is read again because the service posts a new one after muting, and
        // that one shows play instead of mute.
        View muted = shadowOf(service).getLastForegroundNotification().contentView.apply(app(), new FrameLayout(app()));
        assertEquals(View.VISIBLE, muted.findViewById(R.id.notificationPlay).getVisibility());
    }

    @Test
    public void movementStatesDriveChartAndMonitorAndAnswersReachServer() throws Exception {
        final LiveVideoActivity live = liveCamera();
        // Frames are pushed until the screen's own socket has them.
        waitFor(() -> BackendStub.pushMovement(CAM, movement("D", "Breathing")) > 0
                && live.findViewById(R.id.activityChart).getVisibility() == View.VISIBLE);
        // State B with its description hides the chart and swaps the option label; the two
        // assertions that follow check both of these.
        waitFor(() -> BackendStub.pushMovement(CAM, movement("B", "Mia is not in the crib")) > 0
                && text(live, R.id.liveStatusText).equals("Mia is not in the crib"));
        assertEquals(View.GONE, live.findViewById(R.id.activityChart).getVisibility());
        assertEquals(live.getString(R.string.start_breathing_monitoring), text(live, R.id.startBreathingOption));

        // This tap sends exactly one state transition to the server, with code A and a positive
        // user response.
        live.findViewById(R.id.startBreathingOption).performClick();
        final List<JsonObject> answers = BackendStub.account(EMAIL).stateTransitions;
        waitFor(() -> answers.size() == 1);
        assertEquals("A", answers.get(0).get("state_code").getAsString());
        assertTrue(answers.get(0).get("user_response").getAsBoolean());

        // The intervention is built by hand and handed to the popup service under the intervention
        // extra, the same way a push message would reach that service.
        UserInterventionNotification alert = new UserInterventionNotification();
        alert.setDeviceID(CAM);
        alert.setUuid("u-7");
        alert.setStateCode("B");
        alert.setAlert("Mia left the crib");
        alert.setPrimaryAction("Check");
        alert.setSecondaryAction("Ignore");
        Robolectric.buildService(NotificationPopUpService.class,
                new Intent(app(), NotificationPopUpService.class).putExtra("intervention", alert)).create().startCommand(0, 1);
        waitFor(() -> live.findViewById(R.id.userInterventionView).getVisibility() == View.VISIBLE);
        // Tapping the secondary action answers with the intervention's uuid and a negative
        // response, and the stub then lists state B as ignored.
        live.findViewById(R.id.tvSecondaryAction).performClick();
        waitFor(() -> answers.size() == 2);
        assertEquals("u-7", answers.get(1).get("id").getAsString());
        assertFalse(answers.get(1).get("user_response").getAsBoolean());
        assertTrue(BackendStub.account(EMAIL).ignoredStates.contains("B"));
    }

    @Test
    public void pickingAnotherBabySwitchesCameraAndSession() throws Exception {
        createAccount(EMAIL, PW);
        registerCamera(EMAIL, PW, CAM, CAM_PW, "Mia");
        // Two cameras are registered, so the list of other babies holds one entry besides the
        // active one.
        registerCamera(EMAIL, PW, "COCO-654321-NURSE", "leoCam99", "Leo");
        final LiveVideoActivity live = liveVideo();
        waitFor(() -> CAM.equals(BackendStub.account(EMAIL).lastActiveDevice));

        RecyclerView babies = (RecyclerView) live.findViewById(R.id.rvAssociatedBabyListing);
        // Robolectric does not lay out views on its own, so the list is measured and laid out at
        // an exact 1000 by 1000; without this, getChildAt(0) returns null.
        babies.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        babies.layout(0, 0, 1000, 1000);
        assertEquals("Leo", ((TextView) babies.getChildAt(0).findViewById(R.id.txtBabyName)).getText().toString());
        babies.getChildAt(0).performClick();

        // After the click, the switch shows in four places: the stub's last active device, the
        // local primary camera, the camera handler's camera object, and the baby name in the
        // navigation drawer.
        waitFor(() -> "COCO-654321-NURSE".equals(BackendStub.account(EMAIL).lastActiveDevice));
        RCameraObject active = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        assertEquals("COCO-654321-NURSE", active.getCameraId());
        assertEquals("COCO-654321-NURSE", app().getCameraHandler().getCamObj().getDid());
        assertEquals("Leo", text(live, R.id.txtNavBabyName));
    }

    @Test
    public void wrongCameraPasswordAsksToSetTheCameraUpAgain() throws Exception {
        createAccount(EMAIL, PW);
        // The registered password differs from the one the simulated camera expects, so connecting
        // is refused.
        registerCamera(EMAIL, PW, CAM, "staleSecret", "Mia");
        final LiveVideoActivity live = liveVideo();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(live.getString(R.string.wrong_camera_id_password),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SelectWifiNetworkActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cameraThatDropsOffIsConnectedAgain() throws Exception {
        final LiveVideoActivity live = liveCamera();
        SimCamera.get().setPowered(false);
        // While the camera is off, the spinner shows and the status text is empty, not offline.
        waitFor(() -> live.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE
                && text(live, R.id.cameraStatusTxt).isEmpty());
        SimCamera.get().setPowered(true);
        // Idling the main looper for one second lets the reconnect that the screen scheduled run
        // before the wait begins.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> text(live, R.id.cameraStatusTxt).equals(live.getString(R.string.camera_live))
                && live.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void unreachableCameraShowsOffline() throws Exception {
        // Set before the reset so the simulated camera starts unpowered, and the screen never
        // connects.
        System.setProperty("fenviza.camera.powered", "false");
        SimCamera.reset();
        createAccount(EMAIL, PW);
        registerCamera(EMAIL, PW, CAM, CAM_PW, "Mia");
        final LiveVideoActivity live = liveVideo();
        waitFor(() -> text(live, R.id.cameraStatusTxt).equals(live.getString(R.string.camera_offline)));
        assertEquals(live.getString(R.string.cocoon_cam_not_reachable), text(live, R.id.liveStatusText));
        // The hidden progress bar shows the screen stopped trying instead of spinning, unlike the
        // case where a connected camera drops off.
        assertEquals(View.GONE, live.findViewById(R.id.progressBar).getVisibility());
    }
}
