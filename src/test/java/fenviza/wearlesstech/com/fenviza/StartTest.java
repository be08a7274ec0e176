package fenviza.wearlesstech.com.fenviza;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.views.EditBabyProfileActivity;
import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;
import fenviza.wearlesstech.com.fenviza.views.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    @After
    public void clearVersionRules() {
        BackendStub.setVersionRules(null, null, null, null);
    }

    private Intent launch() throws Exception {
        open(new Intent(app(), SplashScreenActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        return nextStarted();
    }

    private Dialog launchForDialog() throws Exception {
        open(SplashScreenActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing() && latest.findViewById(R.id.appUpgradeTitle) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserGoesFromSplashToEntryScreen() throws Exception {
        prefs().setBooleanValue("isUnderCameraSetup", true);
        prefs().setIntValue("flowTypeCamSetup", 2);

        Intent next = launch();

        assertEquals(SocialLoginSignupActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs().getBooleanValue("isUnderCameraSetup"));
        assertEquals(-1, prefs().getIntValue("flowTypeCamSetup"));
        assertNotNull(prefs().getStringValue("deviceToken"));
    }

    @Test
    public void loggedInUserBelowLatestVersionIsOfferedUpdateAndMayGoOn() throws Exception {
        createAccount("parent@example.com", "secret123");
        logIn("parent@example.com", "secret123");
        BackendStub.setVersionRules("1.0.0", "1.0.1", "v2.0.1_20180101", "fw.bin");

        Dialog dialog = launchForDialog();

        assertEquals(app().getString(R.string.update_available_title), text(dialog, R.id.appUpgradeTitle));
        assertEquals("v2.0.1_20180101", prefs().getStringValue("firmware_version"));
        dialog.findViewById(R.id.cancelUpdateBtn).performClick();
        assertEquals(InvitationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInUserBelowMinimumVersionMustUpdate() throws Exception {
        createAccount("parent@example.com", "secret123");
        logIn("parent@example.com", "secret123");
        BackendStub.setVersionRules("1.0.1", "1.0.1", null, null);

        Dialog dialog = launchForDialog();

        assertEquals(app().getString(R.string.update_required_title), text(dialog, R.id.appUpgradeTitle));
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelUpdateBtn).getVisibility());
        dialog.findViewById(R.id.updateBtn).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        assertFalse(prefs().getBooleanValue("isAppUpdated"));
    }

    @Test
    public void upToDateUserGoesToInvitationsBabyProfileOrLiveVideo() throws Exception {
        createAccount("parent@example.com", "secret123");
        logIn("parent@example.com", "secret123");
        assertEquals(InvitationActivity.class.getName(), launch().getComponent().getClassName());

        RCameraObject camera = new RCameraObject();
        camera.setCameraId("CAM-0001");
        camera.setPrimary(true);
        camera.setAccepted(true);
        camera.setActive(true);
        camera.save();
        prefs().setBooleanValue("isBabyProfileUpdate", false);
        assertEquals(EditBabyProfileActivity.class.getName(), launch().getComponent().getClassName());

        prefs().setBooleanValue("isBabyProfileUpdate", true);
        assertEquals(LiveVideoActivity.class.getName(), launch().getComponent().getClassName());
    }
}
