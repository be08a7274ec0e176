package fenviza.wearlesstech.com.fenviza;

import android.os.Looper;
import android.widget.TextView;
import com.p2p.SimCamera;
import org.junit.*;
import java.time.Duration;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import static org.robolectric.Shadows.shadowOf;

public class LiveExploreTest extends AppTestBase {
    @Before public void fresh() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        resetAppSingletons();
        System.setProperty("fenviza.camera.password", "nursery42");
        SimCamera.reset();
        app().getCameraHandler().setCameraObjs(null);
    }
    @After public void plain() { System.clearProperty("fenviza.camera.password"); SimCamera.reset(); }

    String status(LiveVideoActivity l) { return ((TextView) l.findViewById(R.id.cameraStatusTxt)).getText().toString(); }

    @Test public void reconnect() throws Exception {
        createAccount("p@example.com", "secret123");
        registerCamera("p@example.com", "secret123", "COCO-123456-FENVZ", "nursery42", "Mia");
        final LiveVideoActivity live = open(logIn("p@example.com", "secret123"));
        waitFor(() -> status(live).equals(live.getString(R.string.camera_live)));
        System.out.println("XX live");
        SimCamera.get().setPowered(false);
        Thread.sleep(300); waitFor(() -> true);
        System.out.println("XX after off: " + status(live) + " progress=" + live.findViewById(R.id.progressBar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(3500); waitFor(() -> true);
        System.out.println("XX after 3.5s: " + status(live) + " msg=" + ((TextView) live.findViewById(R.id.liveStatusText)).getText());
        SimCamera.get().setPowered(true);
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(100); }
        System.out.println("XX after on: " + status(live));
    }

    @Test public void resetCamera() throws Exception {
        createAccount("p@example.com", "secret123");
        registerCamera("p@example.com", "secret123", "COCO-123456-FENVZ", "nursery42", "Mia");
        System.setProperty("fenviza.camera.password", "123456");
        SimCamera.reset();
        final LiveVideoActivity live0 = open(logIn("p@example.com", "secret123"));
        fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject cam = fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        System.out.println("XX reset? " + cam.isCameraReset());
        Thread.sleep(2000); waitFor(() -> true);
        System.out.println("XX status " + status(live0) + " campw=" + SimCamera.get().getPassword());
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(100); }
        System.out.println("XX later " + status(live0) + " campw=" + SimCamera.get().getPassword());
    }
}
