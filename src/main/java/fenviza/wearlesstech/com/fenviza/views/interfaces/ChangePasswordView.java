/*
 * Password change screen contract: setting two error resource ids, showing a success-flagged
 * message resource or error text, shared preferences and app restart.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

public interface ChangePasswordView {
    void setError(int error_field_valid_old_password, int error_invalid_password);

    SharedPreferenceManager getSharedPref();

    void showResponseMessage(boolean isSuccess, int message);

    void appRestart();

    void showErrorMessage(String errorMsg);
}
