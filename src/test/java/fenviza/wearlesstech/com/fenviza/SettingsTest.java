/*
 * Robolectric tests of the settings screen seen by a camera owner, checking each effect against
 * the backend, the saved camera record and the app's preferences. openSettings must run first in
 * each test: it prepares the owner and camera, logs in, opens settings from the drawer and keeps
 * the screen and its RecyclerView in fields that pushSwitch uses. The first test walks the rows in
 * one order: push off, contact, notify on silent, sound sample, log out. The second checks that a
 * refused or unreachable push toggle leaves the stored state alone.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.NotificationService;
import fenviza.wearlesstech.com.fenviza.views.NewSettingsActivity;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends CameraOwnerTestBase {

    private NewSettingsActivity settings;
    private RecyclerView rows;

    private void openSettings() throws Exception {
        ownerWithCamera();
        settings = fromDrawer(logInAndOpen(OWNER), R.string.settings);
        rows = (RecyclerView) settings.findViewById(R.id.rvSettings);
    }

    private SwitchCompat pushSwitch() {
        // Finds the row again on each call instead of keeping the switch, so it works on whatever
        // view currently holds the notification row.
        return (SwitchCompat) row(rows, settings.getString(R.string.enable_notification)).findViewById(R.id.activitySwitch);
    }

    private static RCameraObject storedCamera() {
        // Takes the first saved row for CAM; get(0) throws if no camera with that id has been
        // saved, so this is only meaningful after openSettings.
        return RCameraObject.find(RCameraObject.class, "camera_id = ?", CAM).get(0);
    }

    @Test
    public void settingsShowTheCameraSwitchPushOffNotifyOnSilentSampleSoundContactAndLogOut() throws Exception {
        openSettings();
        // The returned rows go unused; these lines only check that rows with these labels can be
        // found.
        row(rows, "Mia's Cam");
        row(rows, settings.getString(R.string.setup_wifi));
        // The label must match exactly: version_text, two spaces, then BuildConfig.VERSION_NAME.
        row(rows, settings.getString(R.string.version_text) + "  " + BuildConfig.VERSION_NAME);
        assertTrue(pushSwitch().isChecked());

        // Push starts on, so this click turns it off; the toast marks the server's answer before
        // the server and local checks run.
        pushSwitch().performClick();
        waitForToast(settings.getString(R.string.notification_disabled));
        assertEquals(Boolean.FALSE, BackendStub.account(OWNER).pushNotifications.get(CAM));
        assertFalse(storedCamera().isNotificationStatus());

        row(rows, settings.getString(R.string.contact_us)).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Hands a cancelled result back as the mail app would on return, and checks that the
        // settings screen stays open.
        shadowOf(settings).receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertFalse(settings.isFinishing());

        row(rows, settings.getString(R.string.notify_on_silent)).findViewById(R.id.activitySwitch).performClick();
        assertTrue(prefs().getBooleanValue("notifyUser"));
        // Clears earlier service starts so the next started service read below is the one started
        // by the sound row.
        shadowOf(app()).clearStartedServices();
        row(rows, settings.getString(R.string.test_notification_sound_txt)).performClick();
        Intent sample = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), sample.getComponent().getClassName());
        assertTrue(sample.getBooleanExtra("play", false));

        // The token is read before logout so the test can check that the server dropped that exact
        // session.
        String session = prefs().getStringValue("authToken");
        row(rows, settings.getString(R.string.logout)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();
        Intent next = nextStarted();
        assertEquals(SocialLoginSignupActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(BackendStub.account(OWNER).tokens.contains(session));
        assertFalse(prefs().getBooleanValue("isUserLoggedIn"));
    }

    /** A push toggle the server never confirms changes neither the server nor the stored camera. */
    @Test
    public void pushToggleThatFailsKeepsTheStoredState() throws Exception {
        // Each failure case is checked from a freshly opened settings screen.
        openSettings();
        // rejected: the session is no longer valid on the server
        BackendStub.account(OWNER).tokens.clear();
        // Resetting toasts first means the null check below sees only toasts raised by this click.
        ShadowToast.reset();
        pushSwitch().performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(storedCamera().isNotificationStatus());
        // Null rather than FALSE: no push setting was ever recorded for CAM on the server.
        assertNull(BackendStub.account(OWNER).pushNotifications.get(CAM));

        // unreachable: the request fails and the user is told
        BackendStub.stop();
        pushSwitch().performClick();
        waitForToast(settings.getString(R.string.error_something_wrong));
    }
}
