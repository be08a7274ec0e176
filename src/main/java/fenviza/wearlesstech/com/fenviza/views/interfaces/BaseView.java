/*
 * Base contract extended by other views: handling an error Retrofit Response, toasts from text or
 * a resource int, progress dialog control, shared preference access and app restart.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

import retrofit2.Response;

/**
 * Common view contract shared by other view contracts.
 */

public interface BaseView {
    void handleErrorResponseCall(Response response);

    void showToast(String responseMessage);

    void showToast(int dialog_plz_wait_info);

    void showProgressDialog();

    void dismissProgressDialog();

    SharedPreferenceManager getSharedPref();

    void appRestart();
}
