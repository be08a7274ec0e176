/*
 * Contract a settings screen implements so other code can show progress, toasts by resource id or
 * by text, run network checks, read the camera and shared preferences, and restart or log out.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;

public interface SettingsView {
    void showProgressDialog(int msg);
    void dismissProgress();
    void setToast(int id, int duration);
    void appRestart();
    boolean performNetworkCheck();
    SharedPreferenceManager getSharedPref();
    void sendInvite(String inviteeEmail);
    void setToast(String str, int duration);
    RCameraObject getCamera();
    void setSBDStatus(boolean status);
    void logout();
}
