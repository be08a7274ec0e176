package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.p2p.SimCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.views.CameraUpdateActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;

import static org.junit.Assert.assertEquals;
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        resetAppSingletons();
        System.setProperty("fenviza.camera.password", CAM_PW);
        System.setProperty("fenviza.camera.rebootMs", "300");
        SimCamera.reset();
        app().getCameraHandler().setCameraObjs(null);
        BackendStub.setVersionRules(null, null, NEW, FILE);
    }

    @After
    public void plainCamera() {
        System.clearProperty("fenviza.camera.password");
        System.clearProperty("fenviza.camera.rebootMs");
        SimCamera.reset();
        BackendStub.setVersionRules(null, null, null, null);
    }

    private LiveVideoActivity liveCamera() throws Exception {
        createAccount(EMAIL, PW);
        registerCamera(EMAIL, PW, CAM, CAM_PW, "Mia");
        final LiveVideoActivity live = open(logIn(EMAIL, PW));
        waitFor(() -> OLD.equals(BackendStub.device(CAM).firmwareVersion));
        return live;
    }

    private static void clickMenu(Activity activity, int title) {
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rvNavigationMenu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 5000, 5000);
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

    @Test
    public void explore() throws Exception {
        BackendStub.putObject("fenviza-firmware", FILE, (NEW + "\nfirmware image\n").getBytes(StandardCharsets.UTF_8), "application/octet-stream");
        LiveVideoActivity live = liveCamera();
        System.out.println("UPDATE? " + CocoonCameraInfo.getInstance().getPrimaryActiveCamera().isUpdateAvailable());
        clickMenu(live, R.string.my_account);
        final Activity account = open(nextStarted());
        waitFor(() -> account.findViewById(R.id.txtUpdateNow) != null && account.findViewById(R.id.txtUpdateNow).getVisibility() == View.VISIBLE);
        account.findViewById(R.id.txtUpdateNow).performClick();
        Intent upd = nextStarted();
        System.out.println("UPD " + upd + " " + upd.getExtras());
        final CameraUpdateActivity update = open(upd);
        Thread.sleep(1500);
        waitFor(() -> true);
        update.findViewById(R.id.btnStartSetup).performClick();
        waitFor(() -> NEW.equals(SimCamera.get().getVersion()));
        Thread.sleep(600);
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        waitFor(() -> BackendStub.device(CAM).firmwareReports.size() > 0);
        System.out.println("REPORTS " + BackendStub.device(CAM).firmwareReports);
    }
}
