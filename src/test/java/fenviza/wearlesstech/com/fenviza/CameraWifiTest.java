/*
 * Tests the camera's Wi-Fi settings screen from end to end. Each screen test makes an account,
 * registers the camera and logs in. It then waits on the live screen until the camera status reads
 * live and CocoonCameraInfo holds a scanned network list, and only then opens WifiListActivity. A
 * test taps a network row, types into the latest password dialog and checks both the simulated
 * camera's current SSID and the dialog's text. The last test checks the WEP predicate directly,
 * with no screen.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.p2p.SimCamera;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.WifiListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CameraWifiTest extends AppTestBase {

    static final String EMAIL = "parent@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";
    static final String CAM_PW = "nursery42";

    /**
     * Runs before each test. It sets the camera password property to the same CAM_PW that wifiList
     * passes to registerCamera, and resets the simulated camera so one test's joined network does
     * not carry into the next.
     */
    @Before
    public void freshCamera() throws Exception {
        System.setProperty("fenviza.camera.password", CAM_PW);
        SimCamera.reset();
    }

    /** The camera is live on its cable; the Wi-Fi screen opens from settings with the networks it scanned. */
    private WifiListActivity wifiList() throws Exception {
        createAccount(EMAIL, PW);
        registerCamera(EMAIL, PW, CAM, CAM_PW, "Mia");
        Intent next = logIn(EMAIL, PW);
        final LiveVideoActivity live = open(next);
        // Polls the status text instead of sleeping. The list screen is opened only once the
        // camera is live and the network list is non-null, because the screen shows the networks
        // the camera scanned.
        waitFor(() -> live.getString(R.string.camera_live).contentEquals(((TextView) live.findViewById(R.id.cameraStatusTxt)).getText()));
        waitFor(() -> CocoonCameraInfo.getInstance().getWifiNetworkInfoList() != null);
        return open(WifiListActivity.class);
    }

    /**
     * Finds a network row by the text of its name view in the list.
     */
    private static View row(WifiListActivity screen, String ssid) {
        return row((RecyclerView) screen.findViewById(R.id.wifiNetworkRecycleView), R.id.tvWifiName, ssid);
    }

    private static Dialog enterPassword(String password) {
        // The latest dialog is the one the row tap, or an earlier failed attempt, opened. The
        // dialog is returned so a caller can later tell a newer dialog apart from it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etwifiPassword)).setText(password);
        dialog.findViewById(R.id.btnConnect).performClick();
        return dialog;
    }

    /**
     * Always reads from whichever dialog is latest, so it follows a dialog that has replaced an
     * earlier one.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void cameraJoinsTheNetworkPickedWithItsPassword() throws Exception {
        final WifiListActivity screen = wifiList();
        // Before any join, the camera is on no network, so the current-network label shows the
        // not-connected text.
        assertEquals(screen.getString(R.string.not_connected_to_wifi),
                ((TextView) screen.findViewById(R.id.tvNoWifiAvailable)).getText().toString());
        row(screen, "HomeNet").performClick();
        enterPassword("homepass123");
        // Waits for the camera itself to report HomeNet first, then for the success message in the
        // dialog.
        waitFor(() -> "HomeNet".equals(SimCamera.get().getCurrentSsid()));
        waitFor(() -> screen.getString(R.string.wifi_connected_successfully).equals(dialogText(R.id.tvWifiConnectionMsg)));
        assertEquals("HomeNet", ((TextView) screen.findViewById(R.id.tvCurrentWifiName)).getText().toString());
        RecyclerView others = (RecyclerView) screen.findViewById(R.id.wifiNetworkRecycleView);
        // After the join, HomeNet moves to the current-network label. The list keeps 2 rows,
        // CafeFree and Neighbour, which the two row lookups then find.
        assertEquals(2, others.getAdapter().getItemCount());
        row(screen, "CafeFree");
        row(screen, "Neighbour");
    }

    @Test
    public void wrongPasswordReopensThePasswordDialogWithTheError() throws Exception {
        final WifiListActivity screen = wifiList();
        row(screen, "Neighbour").performClick();
        // An empty password gets the empty-password error in the same dialog at once, with no
        // wait.
        enterPassword("");
        assertEquals(screen.getString(R.string.empty_password_error), dialogText(R.id.tvPasswordError));
        final Dialog first = enterPassword("guess1234");
        // A wrong password opens a new dialog. The wait needs a dialog other than first that
        // carries the password error view.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.tvPasswordError) != null);
        assertEquals(screen.getString(R.string.invalid_password_error), dialogText(R.id.tvPasswordError));
        // The camera has joined nothing after the wrong guess.
        assertEquals("", SimCamera.get().getCurrentSsid());
    }

    @Test
    public void openNetworkIsShownInsecureAndNotJoined() throws Exception {
        WifiListActivity screen = wifiList();
        View open = row(screen, "CafeFree");
        // An open network's strength line reads as insecure instead of a percentage. A secured one
        // shows the strength prefix plus its percent, 82% for HomeNet.
        assertEquals(screen.getString(R.string.insecure_wifi_network), ((TextView) open.findViewById(R.id.tvWifiStrength)).getText().toString());
        assertEquals(screen.getString(R.string.strength) + "82%",
                ((TextView) row(screen, "HomeNet").findViewById(R.id.tvWifiStrength)).getText().toString());
        // Tapping the open network shows a notice with an okay button and no password field, and
        // the camera stays off every network.
        open.performClick();
        assertEquals(screen.getString(R.string.okay_got_it), dialogText(R.id.btnOkayGotIt));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.etwifiPassword) == null);
        assertEquals("", SimCamera.get().getCurrentSsid());
    }

    @Test
    public void refreshAfterAChangeListsTheNetworksAgain() throws Exception {
        final WifiListActivity screen = wifiList();
        row(screen, "HomeNet").performClick();
        enterPassword("homepass123");
        waitFor(() -> screen.getString(R.string.wifi_connected_successfully).equals(dialogText(R.id.tvWifiConnectionMsg)));
        final Dialog success = ShadowDialog.getLatestDialog();
        // The success dialog is dismissed before the refresh is tapped.
        success.findViewById(R.id.btnOkayGotIt).performClick();

        screen.findViewById(R.id.btnWifiListRefresh).performClick();
        // The refresh is treated as done once the list is visible again and its progress bar is
        // gone.
        waitFor(() -> screen.findViewById(R.id.wifiNetworkRecycleView).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.refreshWifiListProgressBar).getVisibility() == View.GONE);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Either no new dialog appeared, or the newest one has no password error view.
        assertTrue("no password error after a refresh", latest == success || latest.findViewById(R.id.tvPasswordError) == null);
        row(screen, "CafeFree");
    }

    @Test
    public void onlyAWepNetworkTakesItsPasswordAsAWepKey() {
        // isWEPNetwork takes an int code: 1 counts as WEP and 0 does not.
        assertTrue(CocoonUtils.isWEPNetwork(1));
        assertFalse(CocoonUtils.isWEPNetwork(0));
    }
}
