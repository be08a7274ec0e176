package fenviza.wearlesstech.com.fenviza.views.interfaces;

import android.content.pm.PackageInfo;

/**
 * View contract to be implemented in activity class at UI level.
 */

public interface SplashScreenView {

    void goToNextActivity(Class nextActivity);

    void restartApp();

    void showToast(int message);

    void showAppUpgradeDialog(int title);

    /**
     * Gives callers the installed package details, for example to compare versions.
     */
    PackageInfo getPackageInfo();



    /**
     * The boolean result lets the caller decide whether to continue.
     */
    boolean performNetworkCheck();
}
