/*
 * Sign-up screen contract: TextInputLayout field errors by resource id, progress display, shared
 * preferences, toasts from a resource or from text with a duration, navigation with a Bundle, and
 * a registration success callback.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;

import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

/**
 * Interface to handle multiple calls .
 */

public interface SignUpView {
    void setFieldError(TextInputLayout fieldToSet, int errorMessage);

    void showProgressDialog();

    void dismissProgress();

    SharedPreferenceManager getSharedPref();

    void setToast(int message, int length);

    void setToast(String errorMessage, int duration);

    void goToNextScreen(Class nextScreen, Bundle bundle);

    void onRegistrationSuccess();
}
