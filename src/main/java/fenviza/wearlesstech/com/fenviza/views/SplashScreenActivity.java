/*
 * Shows the launch screen, resets stored funnel and camera-setup values, and hands start-up work
 * to SplashScreenPresenter, which calls back through the SplashScreenView methods here to
 * navigate, show the upgrade dialog, read package info, check the network or restart. onCreate
 * builds the presenter with the shared preference store. onResume clears the presenter's stopped
 * flag before starting its thread and initial setup, and onStop sets the flag again, so the two
 * always bracket the time the screen is visible.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.presenter.SplashScreenPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SplashScreenView;

public class SplashScreenActivity extends BaseActivity implements SplashScreenView {

    private SplashScreenPresenter splashScreenPresenter;
    private ProgressDialogUtility progressDialogUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        progressDialogUtility=new ProgressDialogUtility(this);
        splashScreenPresenter = new SplashScreenPresenter(this,SharedPreferenceManager.getInstance(this));


        AmplitudeEvents.getInstance().trackEvent("App_Launched");

        //Funnel reset app state
        getSharedPref().setLongValue("funnel_video_live",0l);
        // Every launch puts these three funnel values back to zero.
        getSharedPref().setLongValue("funnel_setup_started",0l);
        getSharedPref().setLongValue("funnel_firmware_update",0l);
        //End - Funnel reset app state


        getSharedPref().setIntValue("connect_mode_type", -1);
        // The connect mode, setup-in-progress flag and setup flow type return to -1, false and -1,
        // so each launch starts with no camera setup recorded.
        getSharedPref().setBooleanValue("isUnderCameraSetup",false);
        getSharedPref().setIntValue("flowTypeCamSetup",-1);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("splash_screen");
        // onResume runs on every return to this screen, so the thread and initial setup are
        // started again each time, after the stopped flag is cleared.
        splashScreenPresenter.setActivityStopped(false);
        splashScreenPresenter.startThread();
        splashScreenPresenter.makeInitialAppSetup();
    }

    @Override
    protected void onStop() {
        super.onStop();
        splashScreenPresenter.setActivityStopped(true);
    }


    @Override
    public void goToNextActivity(Class activity) {
        ActivityUtils.goToNextActivity(SplashScreenActivity.this, activity, null,true);
    }

    @Override
    public void showAppUpgradeDialog(int appUpgradeStatus) {
        progressDialogUtility.showAppUpgradeDialog(this,appUpgradeStatus,splashScreenPresenter);
    }

    @Override
    public PackageInfo getPackageInfo() {
        // Returns null when the package manager cannot find this app's own package, after printing
        // the error.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo;
    }

    @Override
    public boolean performNetworkCheck() {
        return ConnectionManager.isConnectionAvailable(this);
    }

    @Override
    public void showToast(final int msg) {
        // Toasts must be shown on the main thread, so the given message is posted with
        // runOnUiThread and callers on any thread can use this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SplashScreenActivity.this, getString(msg), Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void restartApp() {
        appRestart();
    }
}
