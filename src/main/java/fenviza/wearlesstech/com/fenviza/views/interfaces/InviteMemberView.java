/*
 * Member invite screen contract: toasts from a resource or a resource plus text, a progress dialog
 * by string id, app restart, shared preferences and an invited callback.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

public interface InviteMemberView {
    void setToast(int message_invite_sent_success);

    void showToast(int message_error_response, String message);

    void showProgressDialog(int stringId);

    void dismissProgressDialog();

    void appRestart();

    SharedPreferenceManager getSharedPref();

    void onMemberInvited();
}
