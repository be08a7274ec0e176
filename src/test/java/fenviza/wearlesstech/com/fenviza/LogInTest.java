/*
 * Checks where log-in leads and what the login screen shows for bad input, all against the backend
 * stub. The helpers fill in and submit the screen's own fields, read the errors from its text
 * input layouts, and wait for toasts. Routing follows the cameras the stub holds for the account:
 * an account with none goes to invitations. An owned camera with no baby profile is first stored
 * locally as primary and active, and then the baby profile editor opens.
 */
package fenviza.wearlesstech.com.fenviza;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.views.EditBabyProfileActivity;
import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;
import fenviza.wearlesstech.com.fenviza.views.LoginActivity;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LogInTest extends AppTestBase {

    /**
     * Both fields are overwritten on every call, so each submit stands alone and does not depend
     * on earlier input.
     */
    private static void submit(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    private static String error(LoginActivity login, int layoutId) {
        CharSequence error = ((TextInputLayout) login.findViewById(layoutId)).getError();
        // Returns null when the layout shows no error, so tests can assert that an earlier error
        // was cleared.
        return error == null ? null : error.toString();
    }

    private static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so an earlier toast with the same text would
                // also end the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void logInWithNoCameraGoesToInvitations() throws Exception {
        createAccount("parent@example.com", "secret123");
        Intent next = logIn("parent@example.com", "secret123");
        assertEquals(InvitationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordFromEntryScreenShowsCredentialsError() throws Exception {
        createAccount("parent@example.com", "secret123");
        SocialLoginSignupActivity entry = open(SocialLoginSignupActivity.class);
        entry.findViewById(R.id.loginBtn).performClick();
        // The login screen is reached from the entry screen's button, the way a user gets there.
        LoginActivity login = open(nextStarted());

        submit(login, "parent@example.com", "secret124");
        waitForToast(app().getString(R.string.error_credentials));
        // After the failed attempt, the logged-in flag stays false and the login screen stays open
        // for another try.
        assertFalse(prefs().getBooleanValue("isUserLoggedIn"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInChecksFieldsAndShowsServersMessageForUnknownEmail() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        submit(login, "", "secret123");
        assertEquals(app().getString(R.string.empty_email_error), error(login, R.id.tilEmail));

        // Fixing the email clears its error even though the password error now shows.
        submit(login, "parent@example.com", "");
        assertEquals(app().getString(R.string.empty_password_error), error(login, R.id.tilPassword));
        assertNull(error(login, R.id.tilEmail));

        // An address ending in a one-letter domain part is rejected; the three-character password
        // raises no error here.
        submit(login, "parent@example.c", "abc");
        assertEquals(app().getString(R.string.incorrect_email_error), error(login, R.id.tilEmail));
        assertNull(error(login, R.id.tilPassword));

        // A short password passes on log-in; the server answers 404 for the unknown address.
        submit(login, "nobody@example.com", "abc");
        assertNull(error(login, R.id.tilEmail));
        waitForToast("No account with this email");
    }

    @Test
    public void logInWithOwnUnnamedCameraStoresItAndGoesToBabyProfile() throws Exception {
        createAccount("parent@example.com", "secret123");
        // Giving the device the account's id as its owner makes log-in find it as the account's
        // own camera.
        BackendStub.addDevice("COCO-123456-FENVZ", "camPass77").ownerId = BackendStub.account("parent@example.com").id;

        Intent next = logIn("parent@example.com", "secret123");

        assertEquals(EditBabyProfileActivity.class.getName(), next.getComponent().getClassName());
        List<RCameraObject> cameras = RCameraObject.listAll(RCameraObject.class);
        assertEquals(1, cameras.size());
        assertEquals("COCO-123456-FENVZ", cameras.get(0).getCameraId());
        assertEquals("camPass77", cameras.get(0).getCameraPassword());
        // The stored camera is both primary and active, and the setup flag is set, so the app
        // treats the camera as still being set up.
        assertTrue(cameras.get(0).isPrimary() && cameras.get(0).isActive());
        assertTrue(prefs().getBooleanValue("isUnderCameraSetup"));
    }
}
