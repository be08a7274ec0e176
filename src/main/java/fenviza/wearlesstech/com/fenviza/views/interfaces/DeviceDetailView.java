/*
 * Extends BaseView with invite deletion results keyed by invite ID, a firmware status alert and a
 * progress dialog taking a message resource. Methods repeated from BaseView need only one
 * implementation.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

/**
 * View contract to be implemented.
 */

public interface DeviceDetailView extends BaseView{
    void onDeleteInviteSuccess(String inviteID);

    void onDeleteInviteFail();

    void showProgressDialog(int message_delete_in_progress);

    void showFirmwareStatusAlert(boolean status);


    SharedPreferenceManager getSharedPref();

    void appRestart();

    void dismissProgressDialog();
}
