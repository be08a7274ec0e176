/*
 * Tests a camera firmware update driven through the app. Before each test, BackendStub is set to
 * offer NEW with package FILE, and the simulated camera is reset. The parent logs in with the
 * camera on OLD, opens CameraUpdateActivity from My account and starts the update. The test then
 * reads the firmware report the app posted to the backend. The update mixes real background time
 * with count-down timers on the main looper, so runUpdate alternates real sleeps with advancing
 * the looper clock. The @After step pauses and stops the update screen, stops the LAN search and
 * clears the version rules, so no offer carries into another test.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.p2p.SimCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.views.CameraUpdateActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirmwareTest extends AppTestBase {

    static final String EMAIL = "parent@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";
    static final String CAM_PW = "nursery42";
    static final String OLD = "cocoon_v1.0.5_20180101";
    static final String NEW = "cocoon_v1.0.6_20180601";
    static final String FILE = "cocoon_v1.0.6_20180601.pkg";

    @Before
    public void freshCamera() throws Exception {
        System.setProperty("fenviza.camera.password", CAM_PW);
        // Sets the camera's reboot time property to 300, well under runUpdate's 2500 ms real
        // sleep.
        System.setProperty("fenviza.camera.rebootMs", "300");
        SimCamera.reset();
        // Only the third and fourth arguments are set, making NEW with package FILE the offered
        // update. plainCamera passes four nulls to clear the rules again.
        BackendStub.setVersionRules(null, null, NEW, FILE);
    }

    /**
     * Stays null in tests that never open the update screen, and then the teardown skips pausing
     * it.
     */
    private ActivityController<CameraUpdateActivity> updateController;

    @After
    public void plainCamera() {
        if (updateController != null) {
            // Pausing and stopping the screen mirrors leaving it. The LAN search is stopped as
            // well.
            updateController.pause().stop();
            CamObj.stopSearchInLAN();
        }
        BackendStub.setVersionRules(null, null, null, null);
    }

    private LiveVideoActivity liveCamera() throws Exception {
        createAccount(EMAIL, PW);
        registerCamera(EMAIL, PW, CAM, CAM_PW, "Mia");
        final LiveVideoActivity live = open(logIn(EMAIL, PW));
        // Returns only once the backend records the camera's firmware as OLD, so each test starts
        // from a known version.
        waitFor(() -> OLD.equals(BackendStub.device(CAM).firmwareVersion));
        return live;
    }

    /**
     * Finds a drawer row by its title text in the navigation menu.
     */
    private static View menuItem(Activity activity, int title) {
        return row((RecyclerView) activity.findViewById(R.id.rvNavigationMenu), activity.getString(title));
    }

    private static void clickMenu(Activity activity, int title) {
        menuItem(activity, title).performClick();
    }

    /** Lets the app's clock run on, as the screens' count-down timers wait in it. */
    private static void clockRuns(int seconds) {
        // Advances Robolectric's main looper clock, firing timers posted there without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void realWait(long millis) throws InterruptedException {
        // Real time lets work off the main thread progress. The always-true waitFor then gives the
        // main thread a pass to run what was posted meanwhile.
        Thread.sleep(millis);
        waitFor(() -> true);
    }

    /** From live video through My account's "Update now", as a parent starts an update. */
    private CameraUpdateActivity updateScreen(LiveVideoActivity live) throws Exception {
        clickMenu(live, R.string.my_account);
        final Activity account = open(nextStarted());
        // Polls until the Update now link exists and is visible, which it does only once the offer
        // has reached the screen.
        waitFor(() -> account.findViewById(R.id.txtUpdateNow) != null
                && account.findViewById(R.id.txtUpdateNow).getVisibility() == View.VISIBLE);
        account.findViewById(R.id.txtUpdateNow).performClick();
        // Kept so the screen can be paused when the test ends, as leaving it does.
        updateController = Robolectric.buildActivity(CameraUpdateActivity.class, nextStarted()).setup();
        // 1200 ms of real time let the update screen's startup work run before it is returned.
        realWait(1200);
        return updateController.get();
    }

    /** Starts the update; once the camera took the image it flashes and reboots, then the app verifies it. */
    private void runUpdate(final CameraUpdateActivity update) throws Exception {
        // Start setup begins the transfer. Progress is followed through the new-version text until
        // it shows the rebooting message.
        update.findViewById(R.id.btnStartSetup).performClick();
        final TextView progress = (TextView) update.findViewById(R.id.txtNewVersion);
        waitFor(() -> update.getString(R.string.start_rebooting_camera).contentEquals(progress.getText()));
        // 2500 ms of real time cover the reboot, set to 300 in freshCamera. Then 101 seconds of
        // looper time let the count-down timers waiting there fire.
        realWait(2500);
        clockRuns(101);
    }

    @Test
    public void firmwareIsDownloadedSentToTheCameraAndReported() throws Exception {
        // The package text starts with NEW, and the test later expects the camera to report NEW.
        // In the next test, a package starting with OLD leaves the camera on OLD.
        BackendStub.putObject("fenviza-firmware", FILE, (NEW + "\nfirmware image\n").getBytes(StandardCharsets.UTF_8), "application/octet-stream");
        LiveVideoActivity live = liveCamera();
        // Before any tap, My account's drawer row shows the update badge, because NEW is offered
        // while the camera is on OLD.
        assertEquals(View.VISIBLE, menuItem(live, R.string.my_account).findViewById(R.id.imgUpdateNotify).getVisibility());
        final CameraUpdateActivity update = updateScreen(live);
        runUpdate(update);
        final List<JsonObject> reports = BackendStub.device(CAM).firmwareReports;
        // Exactly one report is expected. It succeeds and names the package file rather than the
        // version.
        waitFor(() -> reports.size() == 1);
        assertTrue(reports.get(0).get("success").getAsBoolean());
        assertEquals(FILE, reports.get(0).get("firmware_name").getAsString());
        assertEquals(update.getString(R.string.camera_firmware_update_successfully),
                ((TextView) update.findViewById(R.id.txtCameraUpdateStatus)).getText().toString());
        // Both the simulated camera and the app's cached primary camera now carry NEW.
        assertEquals(NEW, SimCamera.get().getVersion());
        assertEquals(NEW, CocoonCameraInfo.getInstance().getPrimaryActiveCamera().getFirmWareVersion());
    }

    @Test
    public void cameraStillOnItsVersionAfterTheUpdateIsReportedForAServerUpdate() throws Exception {
        BackendStub.putObject("fenviza-firmware", FILE, (OLD + "\nrepacked old image\n").getBytes(StandardCharsets.UTF_8), "application/octet-stream");
        final CameraUpdateActivity update = updateScreen(liveCamera());
        runUpdate(update);
        final List<JsonObject> reports = BackendStub.device(CAM).firmwareReports;
        waitFor(() -> reports.size() == 1);
        // This run is reported as failed, with the reason string from the app's resources, and the
        // screen shows the firmware_ip_error text.
        assertFalse(reports.get(0).get("success").getAsBoolean());
        assertEquals(FILE, reports.get(0).get("firmware_name").getAsString());
        assertEquals(update.getString(R.string.firmware_update_reason), reports.get(0).get("error_reason").getAsString());
        assertEquals(update.getString(R.string.firmware_ip_error),
                ((TextView) update.findViewById(R.id.txtCameraUpdateStatus)).getText().toString());
    }

    @Test
    public void cameraOnTheLatestFirmwareIsNotOfferedAnUpdate() throws Exception {
        // Offering OLD, the version the camera already runs, means no update: the cached flag is
        // false and the badge is gone.
        BackendStub.setVersionRules(null, null, OLD, "cocoon_v1.0.5_20180101.pkg");
        final LiveVideoActivity live = liveCamera();
        assertFalse(CocoonCameraInfo.getInstance().getPrimaryActiveCamera().isUpdateAvailable());
        assertEquals(View.GONE, menuItem(live, R.string.my_account).findViewById(R.id.imgUpdateNotify).getVisibility());
    }

    @Test
    public void firmwareCheckNamesTheCameraInItsPath() {
        // Builds the request without sending it. The camera id is the last path segment and the
        // current version is the version query parameter.
        assertTrue(APIConnector.getConnector().checkForFirmwareUpdate(CAM, OLD, "token").request().url().toString()
                .endsWith("api/v1/device/firmware/" + CAM + "?version=" + OLD));
    }
}
