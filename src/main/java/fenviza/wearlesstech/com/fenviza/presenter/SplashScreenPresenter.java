/*
 * Runs the splash screen's startup decision. startThread waits 1.5 seconds on a background thread
 * and then checks whether setActivityStopped(true) was called in the meantime. If it was not, the
 * thread either moves straight to the next screen or, for a logged-in user with network, first
 * asks the server for version limits. performAppVersionCheck saves the firmware version and file
 * name from the reply and compares the installed version with the minimum and latest versions; it
 * then shows upgrade dialog 1 or 2 or moves on. getActivityClassToShow picks the next screen from
 * stored login and profile flags and the active camera. makeInitialAppSetup stores a push device
 * token when none is stored yet.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.appupgrademodel.AppUpgradeModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.EditBabyProfileActivity;
import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SplashScreenView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenPresenter extends BasePresenter {

    private SplashScreenView splashScreenView;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Set from the activity's lifecycle and read once by the sleep thread after its delay, so a
     * stop during the delay cancels everything that follows.
     */
    private boolean isActivityStopped;
    private Thread sleeper;
    /**
     * The value is compared without its dots against VERSION, so "3.7.8" becomes 378.
     */
    private final String CURRENT_VERSION = "3.7.8";
    private final int VERSION = 360;
    private String version;

    public SplashScreenPresenter(SplashScreenView splashScreenView,
                                 SharedPreferenceManager sharedPreferenceManager) {
        this.splashScreenView = splashScreenView;
        this.sharedPreferenceManager = sharedPreferenceManager;
    }

    public void goToNextActivity() {
        splashScreenView.goToNextActivity(getActivityClassToShow());
    }

    public void startThread() {
        sleeper = new Thread(sleepRunnable);
        sleeper.start();
    }

    private Runnable sleepRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // An interrupt during the sleep is only logged, and the checks below still run.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isActivityStopped) {
                int versionWithoutDot = Integer.parseInt(CURRENT_VERSION.replace(".", ""));
                // The restart request needs both the stripped built-in version to equal VERSION
                // and the isAppUpdated flag to be unset. Execution continues to the login check
                // after restartApp returns.
                if (versionWithoutDot == VERSION && !sharedPreferenceManager.
                        getBooleanValue("isAppUpdated")) {
                    splashScreenView.restartApp();
                }
                PackageInfo packageInfo = splashScreenView.getPackageInfo();

/*
 * If user is already logged in , check for App version
 * */

                if (sharedPreferenceManager.getBooleanValue("isUserLoggedIn")) {

                    // When package info is unavailable, nothing further happens on this path.
                    if (packageInfo != null) {
                        version = packageInfo.versionName;
/*
 * If network is available perform app version check
 * */
                        if (splashScreenView.performNetworkCheck()) {
                            performAppVersionCheck(version);
                        } else {
                            // Without network only a toast is shown, and no navigation happens
                            // from here.
                            splashScreenView.showToast(R.string.network_error);
                        }
                    }
                } else {
                    goToNextActivity();
                }
            }
        }
    };

    public void setActivityStopped(boolean activityStopped) {
        isActivityStopped = activityStopped;
    }

    public void makeInitialAppSetup() {
        // The token is fetched only when none is stored; a stored non-empty token is kept as it
        // is.
        if (TextUtils.isEmpty(sharedPreferenceManager.getStringValue("deviceToken"))) {
            String userDeviceToken = FirebaseInstanceId.getInstance().getToken();
            sharedPreferenceManager.setStringValue("deviceToken", userDeviceToken);
        }
    }

    /**
     * Logged-in users go to InvitationActivity when no active camera is found, to
     * EditBabyProfileActivity while the baby-profile flag is false, and otherwise to
     * LiveVideoActivity. Logged-out users always go to SocialLoginSignupActivity.
     */
    private Class getActivityClassToShow() {
        Class activityToShow;
        if (sharedPreferenceManager.getBooleanValue("isUserLoggedIn")) {
            RCameraObject primaryActiveCamera = getActiveCam();
            activityToShow = primaryActiveCamera == null ? InvitationActivity.class :
                    !sharedPreferenceManager.
                            getBooleanValue("isBabyProfileUpdate") ?
                            EditBabyProfileActivity.class : LiveVideoActivity.class;
        } else {
            activityToShow = SocialLoginSignupActivity.class;
        }
        return activityToShow;
    }

    public void makeUpdateRequired() {
        // Clearing isAppUpdated lets the sleep thread's restart check pass again whenever the
        // versions also match.
        sharedPreferenceManager.setBooleanValue("isAppUpdated", false);
    }

    public void performAppVersionCheck(final String appVersion) {

        Call<AppUpgradeModel> appUpgradeModelCall = APIConnector.getConnector().getAppVersionForUpgrade("android");
        appUpgradeModelCall.enqueue(new Callback<AppUpgradeModel>() {
            @Override
            public void onResponse(Call<AppUpgradeModel> call, Response<AppUpgradeModel> response) {
                AppUpgradeModel appUpgradeModel = response.body();
                // A null body, as returned for error statuses, is ignored, and no dialog or
                // navigation follows.
                if (appUpgradeModel!=null) {
                    CocoonLog.i("AppUpgradeModel", "" + appUpgradeModel.getData().getTools().toString());
                    // The firmware version and file name are saved before the version comparison,
                    // so they are stored whichever dialog or screen follows.
                    sharedPreferenceManager.setStringValue("firmware_version",appUpgradeModel.getData().getTools().getFirmware_version());
                    sharedPreferenceManager.setStringValue("firmware_file_name",appUpgradeModel.getData().getTools().getFirmware_filename());

                    String latestAppVersion = appUpgradeModel.getData().getTools().getLatestVersion();
                    String minimumAppVersion = appUpgradeModel.getData().getTools().getMinimumVersion();
                    // Versions are compared as integers with the dots removed. Example: minimum
                    // "3.5.0" is 350, latest "3.8.0" is 380 and current "3.7.8" is 378, so 350 <=
                    // 378 < 380 selects dialog 1.
                    int latestVersion = Integer.parseInt(latestAppVersion.replace(".", ""));
                    int minimumVersion = Integer.parseInt(minimumAppVersion.replace(".", ""));
                    int currentVersion = Integer.parseInt(appVersion.replace(".", ""));

                /*
                 * Check for current App Version
                 * Dialog type 1 : current version is below the latest version
                 * Dialog type 2 : current version is below the minimum version
                 * */

                    if (minimumVersion <= currentVersion && currentVersion < latestVersion) {
                        splashScreenView.showAppUpgradeDialog(1);
                    } else if (currentVersion < minimumVersion) {
                        splashScreenView.showAppUpgradeDialog(2);
                    } else {
                        goToNextActivity();
                    }
                }

            }

            @Override
            public void onFailure(Call<AppUpgradeModel> call, Throwable t) {

            }
        });
    }

}
