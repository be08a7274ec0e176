/*
 * Login screen contract: navigating to a given class, toasts from text or from a message and
 * length pair, setting errors on a TextInputLayout by resource id, progress display and shared
 * preferences.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import android.support.design.widget.TextInputLayout;

import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

/**
 * Interface to control the view for the login screen.
 */

public interface LoginView {
    void goToNextScreen(Class nextActivity);

    void setToast(String errorMessage);

    void setToast(int message, int length);

    void setFieldError(TextInputLayout fieldToSet, int errorMessage);

    void showProgressDialog();

    void dismissProgress();

    SharedPreferenceManager getSharedPref();
}
