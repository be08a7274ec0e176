package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.widget.EditText;

import backendstub.BackendStub;
import com.p2p.SimCamera;
import fenviza.wearlesstech.com.fenviza.models.EditBabyProfileModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginRequest;
import fenviza.wearlesstech.com.fenviza.models.registerdevicemodel.RegisterDeviceRequestModel;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.SignupRequest;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.LoginActivity;
import fenviza.wearlesstech.com.fenviza.webservices.APICallInterface;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in, as the app reaches it from its own settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() throws Exception {
        resetAppSingletons();
        clearCameraSettings();
        app().getCameraHandler().setCameraObjs(null);
        BackendStub.start();
    }

    @After
    public void stopBackend() {
        BackendStub.stop();
        clearCameraSettings();
    }

    /** Puts the simulated camera back to its defaults. */
    private static void clearCameraSettings() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("fenviza.camera.")) {
                System.clearProperty(name);
            }
        }
        SimCamera.reset();
    }

    protected AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    protected SharedPreferenceManager prefs() {
        return SharedPreferenceManager.getInstance(app());
    }

    /**
     * Runs the main looper until the condition holds, as the app's callbacks arrive on it. The
     * clock moves on a little each round, as delayed work on other threads (Picasso's batches)
     * only runs when it does. A condition that throws is not met yet; the time-out reports the
     * last exception.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        Throwable last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception | AssertionError e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time", last);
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

    /** The shown row of the list whose txtTitle reads the text. */
    protected static View row(RecyclerView list, String text) {
        return row(list, R.id.txtTitle, text);
    }

    /** The shown row of the list whose text view with this id reads the text. */
    protected static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 5000, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(textId);
            if (title != null && text.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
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

    /**
     * The app's singletons (preferences, S3 client) live on in Robolectric's shared class loader and
     * still hold the previous test's application, so each test starts with them cleared.
     */
    private static void resetAppSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{SharedPreferenceManager.class, fenviza.wearlesstech.com.fenviza.utility.AWSUtils.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The account's auth token, through the app's log-in API. */
    protected String apiToken(String email, String password) throws Exception {
        LoginRequest login = new LoginRequest();
        login.setEmail(email);
        login.setPassword(password);
        login.setDeviceType("android");
        return APIConnector.getConnector().performLogin(login).execute().body().getData().getParent().getAuthKey();
    }

    /**
     * Registers the camera to the account the way the app's setup does (the register-device call),
     * with a saved baby profile when babyName is not null.
     */
    protected void addCamera(String token, String cameraId, String cameraPassword, String babyName) throws Exception {
        APICallInterface api = APIConnector.getConnector();
        RegisterDeviceRequestModel device = new RegisterDeviceRequestModel();
        device.setDeviceId(cameraId);
        device.setPassword(cameraPassword);
        assertTrue(api.registerDevice(device, token, cameraId).execute().isSuccessful());
        if (babyName != null) {
            EditBabyProfileModel baby = new EditBabyProfileModel();
            baby.setDeviceId(cameraId);
            baby.setName(babyName);
            assertTrue(api.editBabyProfile(baby, token, cameraId).execute().isSuccessful());
        }
    }

    /** Gives the account a camera on the factory password; returns the account's token. */
    protected String registerCamera(String email, String password, String cameraId, String babyName) throws Exception {
        return registerCamera(email, password, cameraId, "123456", babyName);
    }

    /**
     * Gives the account a camera with the password the setup gave it (as the simulated camera is
     * set up with); returns the account's token.
     */
    protected String registerCamera(String email, String password, String cameraId, String cameraPassword,
                                    String babyName) throws Exception {
        String token = apiToken(email, password);
        addCamera(token, cameraId, cameraPassword, babyName);
        return token;
    }
}
