package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import fenviza.wearlesstech.com.fenviza.models.invitemodel.InviteUserRequestModel;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.APIRequestBuilder;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;

/**
 * Accounts and a registered camera made through the app's own API, then the app driven from its
 * live screen through the drawer, for the settings and sharing tests.
 */
public abstract class CameraOwnerTestBase extends AppTestBase {

    static final String OWNER = "owner@example.com";
    static final String INVITEE = "invitee@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";

    /** Makes the owner's account with the camera registered and its baby named; returns the owner's token. */
    protected String ownerWithCamera() throws Exception {
        createAccount(OWNER, PW);
        return registerCamera(OWNER, PW, CAM, "Mia");
    }

    /** The owner invites the email to the camera through the app's invite API. */
    protected void invite(String ownerToken, String cameraId, String email) throws Exception {
        InviteUserRequestModel request = new InviteUserRequestModel();
        request.setEmail(email);
        request.setDeviceId(cameraId);
        assertTrue(APIConnector.getConnector().inviteUser(request, ownerToken, cameraId).execute().isSuccessful());
    }

    /** Logs in through the app and opens the screen it goes to. */
    protected Activity logInAndOpen(String email) throws Exception {
        return open(logIn(email, PW));
    }

    /** Taps a drawer item of the screen (the live screen's or a drawer screen's menu) and opens what it starts. */
    protected <T extends Activity> T fromDrawer(Activity activity, int title) throws Exception {
        return open(drawer(activity, title));
    }

    /** Taps a drawer item and returns the intent of the screen it starts. */
    protected Intent drawer(Activity activity, int title) {
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rcvMenu);
        if (menu == null) {
            menu = (RecyclerView) activity.findViewById(R.id.rvNavigationMenu);
        }
        row(menu, activity.getString(title)).performClick();
        return nextStarted();
    }

    /** Waits until every request the app made has been answered and its callback has run. */
    protected static void settle() {
        final Dispatcher dispatcher = ((OkHttpClient) APIRequestBuilder.apiBuilder().callFactory()).dispatcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
