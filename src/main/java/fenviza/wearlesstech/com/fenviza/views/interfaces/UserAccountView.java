/*
 * User account screen contract: receiving UserAccount details, toasts from a resource alone or
 * with text, a progress dialog by string id, app restart and shared preferences.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.UserAccount;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

public interface UserAccountView {
    void getUserDetails(UserAccount body);

    void showToast(int message_error_response, String message);

    void setToast(int error_no_internet);

    void showProgressDialog(int stringId);

    void dismissProgressDialog();

    void appRestart();

    SharedPreferenceManager getSharedPref();
}
