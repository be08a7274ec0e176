package fenviza.wearlesstech.com.fenviza;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.p2p.SimCamera;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonPlaybackService;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.SelectWifiNetworkActivity;
import fenviza.wearlesstech.com.fenviza.views.SupportActivity;
import fenviza.wearlesstech.com.fenviza.views.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The support panel the live screen's learn-more link opens. */
public class SupportTest extends AppTestBase {

    private static final String EMAIL = "parent@example.com";
    private static final String PW = "secret123";
    private static final String CAM = "COCO-123456-FENVZ";
    private static final String CAM_PW = "nursery42";

    @Before
    public void freshApp() throws Exception {
        System.setProperty("fenviza.camera.password", CAM_PW);
        SimCamera.reset();
    }

    @Test
    public void unreachableCameraPanelStopsCameraAndGoesToWifiSetup() throws Exception {
        System.setProperty("fenviza.camera.powered", "false");
        System.setProperty("fenviza.camera.connectTimeoutMs", "1000");
        SimCamera.reset();
        final LiveVideoActivity live = liveScreen();
        waitFor(() -> text(live, R.id.liveStatusText).equals(live.getString(R.string.cocoon_cam_not_reachable)));
        SupportActivity support = openSupport(live);
        assertEquals(View.VISIBLE, support.findViewById(R.id.offlineLearnMore).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.onlineLearnMore).getVisibility());

        stoppedServices();
        assertFalse(CocoonCameraInfo.getInstance().getPrimaryActiveCamera().isCameraReset());
        support.findViewById(R.id.learn_more_wifi_click_here).performClick();
        assertTrue(CocoonCameraInfo.getInstance().getPrimaryActiveCamera().isCameraReset());
        List<String> stopped = stoppedServices();
        assertTrue(stopped.toString(), stopped.contains(CallbackService.class.getName()));
        assertTrue(stopped.toString(), stopped.contains(CocoonPlaybackService.class.getName()));
        Intent wifi = nextStarted();
        assertEquals(SelectWifiNetworkActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals(CAM, wifi.getStringExtra("cameraId"));
    }

    @Test
    public void searchingPanelLinksToTheInstallationGuideAndCloses() throws Exception {
        final LiveVideoActivity live = liveScreen();
        waitFor(() -> text(live, R.id.cameraStatusTxt).equals(live.getString(R.string.camera_live))
                && live.findViewById(R.id.liveLearnMoreLinkView).getVisibility() == View.VISIBLE);
        SupportActivity support = openSupport(live);
        assertEquals(View.VISIBLE, support.findViewById(R.id.onlineLearnMore).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.offlineLearnMore).getVisibility());

        support.findViewById(R.id.learn_more_camera_pos).performClick();
        Intent guide = nextStarted();
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(live.getString(R.string.learn_more_link), guide.getStringExtra("url"));
        assertEquals("Installation Guide", guide.getStringExtra("title"));

        support.findViewById(R.id.closeLearnMore).performClick();
        assertTrue(support.isFinishing());
    }

    private LiveVideoActivity liveScreen() throws Exception {
        createAccount(EMAIL, PW);
        registerCamera(EMAIL, PW, CAM, CAM_PW, "Mia");
        Intent next = logIn(EMAIL, PW);
        assertEquals(LiveVideoActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** Taps the live screen's learn-more link and opens the panel it starts. */
    private SupportActivity openSupport(LiveVideoActivity live) throws Exception {
        live.findViewById(R.id.liveLearnMoreLinkView).performClick();
        Intent panel = nextStarted();
        assertEquals(SupportActivity.class.getName(), panel.getComponent().getClassName());
        return open(panel);
    }

    private List<String> stoppedServices() {
        List<String> stopped = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app()).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        return stopped;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
