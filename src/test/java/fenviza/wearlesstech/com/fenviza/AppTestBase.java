package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import android.widget.EditText;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.SignupRequest;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.LoginActivity;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in, as the app reaches it from its own settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() throws Exception {
        BackendStub.start();
    }

    @After
    public void stopBackend() {
        BackendStub.stop();
    }

    protected AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    protected SharedPreferenceManager prefs() {
        return SharedPreferenceManager.getInstance(app());
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive on it. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits for the next screen that the app starts and returns its intent. */
    protected Intent nextStarted() {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(app()).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Starts the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) throws ClassNotFoundException {
        return open(new Intent(app(), type));
    }

    /** Makes an account on the backend through the app's own API. */
    protected void createAccount(String email, String password) throws Exception {
        SignupRequest request = new SignupRequest();
        request.setFirstName("Test");
        request.setLastName("Parent");
        request.setPhoneNumber("5550100");
        request.setEmail(email);
        request.setPassword(password);
        request.setDeviceType("android");
        assertTrue(APIConnector.getConnector().performSignup(request).execute().isSuccessful());
    }

    /** Logs in through the log-in screen, as a user does, and returns the screen the app opens next. */
    protected Intent logIn(String email, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs().getBooleanValue("isUserLoggedIn");
            }
        });
        return nextStarted();
    }
}
