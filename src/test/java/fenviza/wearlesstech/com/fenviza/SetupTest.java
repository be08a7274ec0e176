/*
 * End-to-end Robolectric tests of camera setup: each test drives screens by clicking views and
 * opening whatever activity the app starts next, mostly through follow. The helpers build on one
 * another: startSetup creates and logs in a user and goes home, then card, then power cord; radar
 * continues on the Ethernet path; networkList and pickNetwork continue on the Wi-Fi path.
 * BackendStub and SimCamera hold the shared state the tests assert on. System properties change
 * how SimCamera is built and take effect only after SimCamera.reset(). The camera permission is
 * granted before every test.
 */
package fenviza.wearlesstech.com.fenviza;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.p2p.SimCamera;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.AlreadyRegisteredActivity;
import fenviza.wearlesstech.com.fenviza.views.ChooseConfigureOptionActivity;
import fenviza.wearlesstech.com.fenviza.views.ConfigurationFailedActivity;
import fenviza.wearlesstech.com.fenviza.views.ConfigureWifiLightActivity;
import fenviza.wearlesstech.com.fenviza.views.ConnectPowerCordActivity;
import fenviza.wearlesstech.com.fenviza.views.EditBabyProfileActivity;
import fenviza.wearlesstech.com.fenviza.views.EnterCameraIDActivity;
import fenviza.wearlesstech.com.fenviza.views.FenviZaRadarActivity;
import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;
import fenviza.wearlesstech.com.fenviza.views.MountCameraActivity;
import fenviza.wearlesstech.com.fenviza.views.OneKeyConfigActivity;
import fenviza.wearlesstech.com.fenviza.views.QRScannerActivity;
import fenviza.wearlesstech.com.fenviza.views.SelectWifiNetworkActivity;
import fenviza.wearlesstech.com.fenviza.views.WifiSetupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera setup as a new user goes through it, from the home screen's "start setup", against the
 * backend stand-in and the simulated camera (COCO-123456-FENVZ, password 123456 until set).
 */
public class SetupTest extends AppTestBase {

    /**
     * Upper case with dashes; a test below shows an id without dashes rejected and a lower-case id
     * upper-cased before it is saved.
     */
    private static final String CAM = "COCO-123456-FENVZ";
    private static final String EMAIL = "parent@example.com";

    /**
     * Runs before every test, so the QR scanner can open the phone's camera without a permission
     * prompt.
     */
    @Before
    public void freshCamera() throws Exception {
        // The user lets the app use the phone's camera for the QR scan.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    // ---- one test per setup path ----

    @Test
    public void typedCameraIdRegistersCameraOnServer() throws Exception {
        // The device is known to the server with the factory password 123456, so typing the id
        // leads to a password change.
        BackendStub.addDevice(CAM, "123456");
        // The screen after the radar's manual button has a camera id field; clicking that field is
        // what starts EnterCameraIDActivity.
        EnterCameraIDActivity enter = follow(follow(radar(), R.id.enterCameraManuallyBtn), R.id.etCameraId);
        typeId(enter, CAM);
        assertNextScreen(EditBabyProfileActivity.class);
        BackendStub.Device device = BackendStub.device(CAM);
        // After setup the server no longer flags the default password, and the same new password
        // is on the server, the camera and the local record.
        assertFalse(device.defaultPassword);
        // ownerId is boxed, so the int cast unboxes it for the comparison; a null owner would
        // throw here.
        assertEquals(BackendStub.account(EMAIL).id, (int) device.ownerId);
        assertEquals(device.password, SimCamera.get().getPassword());
        List<RCameraObject> saved = RCameraObject.find(RCameraObject.class, "camera_id = ?", CAM);
        assertEquals(device.password, saved.get(0).getCameraPassword());
        assertTrue(saved.get(0).isActive());
    }

    @Test
    public void radarFindsCameraOnLanAndRegistersIt() throws Exception {
        // The server has never heard of this camera: it answers 404 and the app registers it.
        final FenviZaRadarActivity radar = radar();
        // Discovery on the LAN finishes later, so the test polls until the first camera card is
        // shown.
        waitFor(visible(radar, R.id.cameraOne));
        assertEquals(CAM, ((TextView) radar.findViewById(R.id.tvCameraIdOne)).getText().toString());
        radar.findViewById(R.id.cameraOne).performClick();
        assertNextScreen(EditBabyProfileActivity.class);
        assertEquals(BackendStub.device(CAM).password, SimCamera.get().getPassword());
        // Exactly one local record: the discovered camera is saved once.
        assertEquals(1, RCameraObject.count(RCameraObject.class));
    }

    @Test
    public void scannedQrCodeCarriesCameraIdToNetworkList() throws Exception {
        QRScannerActivity scanner = (QRScannerActivity) startSetup(R.id.cvSonicWaves);
        showQrCode(scanner, CAM);
        assertNextScreen(SelectWifiNetworkActivity.class);
        // The camera id is stored encrypted in preferences and must be decrypted before it is
        // compared.
        assertEquals(CAM, StringEncryptor.getInstance().decrypt(prefs().getStringValue("cameraDeviceId")));
    }

    @Test
    public void oneKeyConfigPutsCameraOnHomeWifiAndRegistersIt() throws Exception {
        // Rebuilds the simulated camera without Ethernet, so it can only join through Wi-Fi.
        cameraWithoutCable();
        OneKeyConfigActivity oneKey = follow(pickNetwork(networkList(), "homepass123"), R.id.yesBlinkingButton);
        oneKey.findViewById(R.id.btnInitiateOneKey).performClick();
        assertNextScreen(EditBabyProfileActivity.class);
        // HomeNet is the only network networkList puts in the phone's scan results.
        assertEquals("HomeNet", SimCamera.get().getCurrentSsid());
        assertEquals(BackendStub.device(CAM).password, SimCamera.get().getPassword());
        assertEquals(CAM, RCameraObject.first(RCameraObject.class).getCameraId());
    }

    @Test
    public void oneKeyWithWrongWifiKeyEndsOnConfigurationFailed() throws Exception {
        cameraWithoutCable();
        OneKeyConfigActivity oneKey = follow(pickNetwork(networkList(), "wrongkey99"), R.id.yesBlinkingButton);
        oneKey.findViewById(R.id.btnInitiateOneKey).performClick();
        // Moves the main looper 91 seconds ahead so delayed work from the one-key attempt runs and
        // the failure screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        ConfigurationFailedActivity failed = open(nextStarted());
        // The failed key leaves the camera on no network, with no device created on the server.
        assertEquals("", SimCamera.get().getCurrentSsid());
        assertNull(BackendStub.device(CAM));
        // "Check and retry" in the Wi-Fi flow hands 116 back to go round the network choice again.
        failed.findViewById(R.id.rlCheck).performClick();
        assertEquals(116, shadowOf(failed).getResultCode());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void mountGuideStepsThroughToDone() throws Exception {
        // Opened as the live screen opens it after setup, without extras.
        MountCameraActivity mount = open(MountCameraActivity.class);
        TextView next = (TextView) mount.findViewById(R.id.btnNext);
        // Three clicks move from the first page to the last, with the looper idled after each so
        // page changes are applied.
        for (int page = 1; page <= 3; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On the last page the button reads done and the step label is step_one filled with "03".
        assertEquals(mount.getString(R.string.done), next.getText().toString());
        assertEquals(String.format(mount.getString(R.string.step_one), "03"),
                ((TextView) mount.findViewById(R.id.txtStep)).getText().toString());
        // A fourth click closes the guide and records the walkthrough as done.
        next.performClick();
        assertTrue(mount.isFinishing());
        assertTrue(prefs().getBooleanValue("isWalkThroughDone"));
    }

    @Test
    public void quittingSetupUnwindsTheSetupScreens() throws Exception {
        createAccount(EMAIL, "secret123");
        Activity home = open(logIn(EMAIL, "secret123"));
        ChooseConfigureOptionActivity choose = follow(home, R.id.txtStartSetup);
        ConnectPowerCordActivity cord = follow(choose, R.id.cvEthernet);
        // The system's task list: setup runs in a task that the home screen started.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), InvitationActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

        cord.findViewById(R.id.ivCross).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesQuit).performClick();
        assertTrue(cord.isFinishing());
        // The power cord screen finishes with 114 and leaves cameraSetUpDone false.
        assertEquals(114, shadowOf(cord).getResultCode());
        assertFalse(prefs().getBooleanValue("cameraSetUpDone"));
        // Passing 114 back to the option screen makes it finish too, so the same code carries the
        // unwind back one screen at a time.
        shadowOf(choose).receiveResult(new Intent(choose, ConnectPowerCordActivity.class), 114, null);
        assertTrue(choose.isFinishing());
    }

    // ---- rules the paths rest on ----

    @Test
    public void cameraIdIsCheckedBeforeAndByTheCamera() throws Exception {
        createAccount(EMAIL, "secret123");
        logIn(EMAIL, "secret123");
        // The screen is opened on its own here, so flowTypeCamSetup is set by hand beforehand.
        prefs().setIntValue("flowTypeCamSetup", 51);
        final EnterCameraIDActivity enter = open(EnterCameraIDActivity.class);
        final TextView error = (TextView) enter.findViewById(R.id.invalidCamIdTxt);

        // An empty id and an id without dashes are both rejected on the phone, and no id is saved
        // to preferences.
        typeId(enter, "");
        assertEquals(enter.getString(R.string.please_enter_camera_id), error.getText().toString());
        typeId(enter, "COCO123456FENVZ");
        assertEquals(enter.getString(R.string.invalid_device_id), error.getText().toString());
        assertNull(prefs().getStringValue("cameraDeviceId"));

        // Well formed, but no camera has this id: the camera SDK reports an invalid id.
        typeId(enter, "coco-999999-other");
        // A well-formed lower-case id is upper-cased and saved encrypted before the camera is
        // asked.
        assertEquals("COCO-999999-OTHER", StringEncryptor.getInstance().decrypt(prefs().getStringValue("cameraDeviceId")));
        // The camera's rejection arrives later, so the error text is awaited; no device is created
        // and no screen is started.
        waitFor(visible(enter, R.id.invalidCamIdTxt));
        assertEquals(enter.getString(R.string.invalid_device_id), error.getText().toString());
        assertNull(BackendStub.device("COCO-999999-OTHER"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void wifiPasswordMustFitAWifiKey() throws Exception {
        phoneOnWifi("HomeNet");
        WifiSetupActivity setup = open(WifiSetupActivity.class);
        EditText password = (EditText) setup.findViewById(R.id.etOneKeyWifiPassword);
        TextInputLayout til = (TextInputLayout) setup.findViewById(R.id.tilOneKeyWifiPassword);
        assertEquals("HomeNet", ((EditText) setup.findViewById(R.id.tvSSID)).getText().toString());

        // 64 characters of 'g': the right length, but not hex digits.
        char[] notHex = new char[64];
        Arrays.fill(notHex, 'g');
        // Lengths 3, 7 and a 64-character non-hex string are all refused with the same error and
        // no next screen; the failing value is passed as the assertion message.
        for (String bad : new String[]{"abc", "abc1234", new String(notHex)}) {
            password.setText(bad);
            setup.findViewById(R.id.btnConfigWifi).performClick();
            assertEquals(bad, setup.getString(R.string.invalid_password_error), String.valueOf(til.getError()));
            assertNull(bad, shadowOf(app()).getNextStartedActivity());
        }
        // A WEP key of 5 characters is a key too.
        password.setText("k3y05");
        setup.findViewById(R.id.btnConfigWifi).performClick();
        assertNull(til.getError());
        assertNextScreen(QRScannerActivity.class);
        // The password and SSID are stored in preferences as plain text for the later scanner
        // step.
        assertEquals("k3y05", prefs().getStringValue("wifiPassword"));
        assertEquals("HomeNet", prefs().getStringValue("wifiSSID"));

        // An empty password is an open network, once the user confirms it.
        setup = open(WifiSetupActivity.class);
        ((EditText) setup.findViewById(R.id.etOneKeyWifiPassword)).setText("");
        setup.findViewById(R.id.btnConfigWifi).performClick();
        // Nothing starts until the positive button of the confirmation dialog is pressed.
        assertNull(shadowOf(app()).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNextScreen(QRScannerActivity.class);
    }

    @Test
    public void cameraClaimedByAnotherAccountIsNotRegistered() throws Exception {
        createAccount("other@example.com", "other123");
        BackendStub.Device device = BackendStub.addDevice(CAM, "123456");
        // The device is owned by the other account but still has its factory password.
        device.ownerId = BackendStub.account("other@example.com").id;

        // The server still lists the factory password, so registering is tried and refused (409).
        EnterCameraIDActivity enter = follow(follow(radar(), R.id.enterCameraManuallyBtn), R.id.etCameraId);
        typeId(enter, CAM);
        // The failure toast uses a custom view, so the test waits for one with a view and reads
        // its txtFailure text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null;
            }
        });
        assertEquals("This camera is already registered to another account",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtFailure)).getText().toString());
        // The refused registration leaves the other account as owner.
        assertEquals(BackendStub.account("other@example.com").id, (int) BackendStub.device(CAM).ownerId);

        // The owner set the camera's own password: it refuses the factory one.
        System.setProperty("fenviza.camera.password", "ownersecret");
        // The property takes effect only when the simulated camera is rebuilt. With it set, the
        // factory password fails at the camera and the app opens AlreadyRegisteredActivity showing
        // the id, with no local record saved.
        SimCamera.reset();
        enter = open(EnterCameraIDActivity.class);
        typeId(enter, CAM);
        AlreadyRegisteredActivity registered = open(assertNextScreen(AlreadyRegisteredActivity.class));
        assertEquals(CAM, ((TextView) registered.findViewById(R.id.txtCamName)).getText().toString());
        assertEquals(0, RCameraObject.count(RCameraObject.class));
    }

    // ---- helpers ----

    /** Clicks a view and opens the screen the app starts next. */
    private <T extends Activity> T follow(Activity screen, int viewId) throws Exception {
        screen.findViewById(viewId).performClick();
        // The started intent is turned into a live activity of the caller's expected type; a wrong
        // screen surfaces as a ClassCastException at the caller.
        return open(nextStarted());
    }

    private Intent assertNextScreen(Class<? extends Activity> screen) {
        // Returns the intent as well, so callers can open the screen after checking its class.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A new user logs in, starts setup from the home screen, picks a card and plugs the camera in. */
    private Activity startSetup(int card) throws Exception {
        createAccount(EMAIL, "secret123");
        Activity home = open(logIn(EMAIL, "secret123"));
        return follow(follow(follow(home, R.id.txtStartSetup), card), R.id.powerCordNextView);
    }

    /** The Ethernet path up to the radar screen, after the app's one-minute wait. */
    private FenviZaRadarActivity radar() throws Exception {
        Activity ethernet = startSetup(R.id.cvEthernet);
        ethernet.findViewById(R.id.ethernetNextView).performClick();
        // 61 seconds runs one second past the one-minute wait, so the delayed start has fired
        // before nextStarted is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        return open(nextStarted());
    }

    /** The Wi-Fi path with the id typed in, up to the list of networks the phone sees. */
    private SelectWifiNetworkActivity networkList() throws Exception {
        // One WPA2 network at -45 dBm, so the list holds exactly one entry for pickNetwork to tap
        // at index 0.
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        home.level = -45;
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(home));
        EnterCameraIDActivity enter = follow(startSetup(R.id.cvSonicWaves), R.id.etCameraId);
        typeId(enter, CAM);
        return open(assertNextScreen(SelectWifiNetworkActivity.class));
    }

    /** Taps the first network in the list and gives its password. */
    private ConfigureWifiLightActivity pickNetwork(SelectWifiNetworkActivity list, String key) throws Exception {
        final RecyclerView recycler = (RecyclerView) list.findViewById(R.id.wifiNetworkRecycleView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // RecyclerView creates its child views only during layout, so each poll measures
                // and lays it out at 1080 by 1920. Otherwise getChildCount would stay 0 even once
                // the adapter has data.
                recycler.measure(0, 0);
                recycler.layout(0, 0, 1080, 1920);
                return recycler.getChildCount() > 0;
            }
        });
        recycler.getChildAt(0).findViewById(R.id.wifiNetworkCardView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etwifiPassword)).setText(key);
        dialog.findViewById(R.id.btnConnect).performClick();
        return open(nextStarted());
    }

    private void typeId(EnterCameraIDActivity enter, String id) {
        ((EditText) enter.findViewById(R.id.etCameraId)).setText(id);
        // The id is checked only on this click, not as it is typed.
        enter.findViewById(R.id.setupButton).performClick();
    }

    private void cameraWithoutCable() {
        System.setProperty("fenviza.camera.ethernet", "false");
        SimCamera.reset();
    }

    private void phoneOnWifi(String ssid) {
        // Sets the phone's current connection to this SSID, which WifiSetupActivity shows in its
        // SSID field.
        WifiInfo info = new WifiInfo.Builder().setSsid(ssid.getBytes()).build();
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private static Callable<Boolean> visible(final Activity screen, final int viewId) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Throws if the view is missing, rather than returning false.
                return screen.findViewById(viewId).getVisibility() == View.VISIBLE;
            }
        };
    }

    /** Holds the QR code with this text in front of the phone's camera while the scanner runs. */
    private void showQrCode(QRScannerActivity scanner, String text) throws Exception {
        // Reads the scanner's private camera and frame size, so the frame fits the preview the
        // scanner expects.
        Object codeScanner = ReflectionHelpers.getField(scanner, "mCodeScanner");
        Camera camera = ReflectionHelpers.getField(codeScanner, "camera");
        int width = ReflectionHelpers.getField(codeScanner, "frameWidth");
        int height = ReflectionHelpers.getField(codeScanner, "frameHeight");
        // Leaves a 10-pixel margin on every side: a 640 by 480 preview gives a 460 by 460 code
        // drawn from (10, 10) to (469, 469).
        int side = Math.min(width, height) - 20;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 size: width*height bytes of luminance followed by half as many chroma bytes; 640 by
        // 480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // All bytes start at 255 (white); only the luminance bytes of dark modules are set to 0.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Row-major index into the luminance plane, shifted 10 pixels right and down
                    // for the margin.
                    frame[(y + 10) * width + x + 10] = 0;
                }
            }
        }
        // Delivers the frame to the scanner's preview callback as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
