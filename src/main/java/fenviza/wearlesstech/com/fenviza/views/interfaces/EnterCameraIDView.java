/*
 * Camera ID entry step contract: closing the setup flow, navigating to a given class with a
 * transition int, alerts from text or resource ids, toasts, progress dialogs and shared
 * preferences.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

public interface EnterCameraIDView {
    void closeSetupFlow();

    void goToNextScreen(Class nextActivity, int overrideTransition);

    void showAlertDialog(String message);

    void showInvalidDeviceIDAlert(int error_invalid_device_id);

    void showAlertDialog(int invalid_device_id);

    void showToast(int message, int length);

    void showProgressDialog(int dialog_plz_wait_info);

    void dismissProgressDialog();

    void dismissProgress();

    void showToastPopup();

    SharedPreferenceManager getSharedPrefManager();

}
