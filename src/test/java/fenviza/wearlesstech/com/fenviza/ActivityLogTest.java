package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.EditBabyProfileModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginRequest;
import fenviza.wearlesstech.com.fenviza.models.registerdevicemodel.RegisterDeviceRequestModel;
import fenviza.wearlesstech.com.fenviza.webservices.APICallInterface;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import static org.junit.Assert.assertTrue;

public class ActivityLogTest extends AppTestBase {

    static final String OWNER = "owner@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";

    @Test
    public void explore() throws Exception {
        ownerWithCamera("Mia");
        long now = System.currentTimeMillis() / 1000;
        BackendStub.addActivity(CAM, now - 60, "Mia woke up", "https://s3.amazonaws.com/cc-vision-engine-alert-images/a1.jpg",
                "https://s3.amazonaws.com/cc-vision-engine-alert-images/a1.gif");
        Intent next = logIn(OWNER, PW);
        System.out.println("NEXT " + next.getComponent());
        Activity live = open(next);
        live.findViewById(R.id.ivActivity).performClick();
        Intent log = nextStarted();
        System.out.println("LOG " + log.getComponent());
        Activity screen = open(log);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.activityListView)).getAdapter() != null);
        RecyclerView rv = screen.findViewById(R.id.activityListView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        BackendStub.putObject("cc-vision-engine-alert-images", "a1.gif", GIF, "image/gif");
        rv.getChildAt(0).performClick();
        View gif = screen.findViewById(R.id.gifLayout);
        try { waitFor(() -> screen.findViewById(R.id.shareGIFImageView).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.gifErrorView).getVisibility() == View.VISIBLE); } catch (AssertionError e) { System.out.println("TIMEOUT"); }
        System.out.println("GIF vis=" + gif.getVisibility() + " err=" + screen.findViewById(R.id.gifErrorView).getVisibility()
            + " share=" + screen.findViewById(R.id.shareGIFImageView).getVisibility() + " objs=" + BackendStub.objectNames());
        screen.findViewById(R.id.downloadGIFImgView).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("ROWS " + rv.getChildCount() + " empty=" + ((TextView) screen.findViewById(R.id.tvEmptyList)).getText());
    }

    static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    private void ownerWithCamera(String babyName) throws Exception {
        createAccount(OWNER, PW);
        APICallInterface api = APIConnector.getConnector();
        LoginRequest login = new LoginRequest();
        login.setEmail(OWNER);
        login.setPassword(PW);
        login.setDeviceType("android");
        String token = api.performLogin(login).execute().body().getData().getParent().getAuthKey();
        RegisterDeviceRequestModel reg = new RegisterDeviceRequestModel();
        reg.setDeviceId(CAM);
        reg.setPassword("123456");
        assertTrue(api.registerDevice(reg, token, CAM).execute().isSuccessful());
        if (babyName != null) {
            EditBabyProfileModel baby = new EditBabyProfileModel();
            baby.setDeviceId(CAM);
            baby.setName(babyName);
            assertTrue(api.editBabyProfile(baby, token, CAM).execute().isSuccessful());
        }
    }

    private void clickMenu(Activity activity, int title) {
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rvNavigationMenu);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 3000);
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
}
