/*
 * Pending invitation screen contract: accepted and declined results by ID, receiving the
 * InvitedDevice list, loader and progress control, toasts, shared preferences and app restart. A
 * DB save method takes an invited device together with its DeviceModelResponse device.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.devicemodel.DeviceModelResponse;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

import java.util.List;

public interface PendingInviteView {
    void invitationAccepted(String id);

    void invitationDeclined(String id);

    void getPendingInvitations(List<InvitedDevice> data);

    void showLoader();

    void showToast(String message);

    void showToast(int message);

    void showProgress();

    SharedPreferenceManager getSharedPref();

    void appRestart();

    void dismissLoader();

    void dismissProgress();

    void saveCameraToDB(InvitedDevice invitedDevice, DeviceModelResponse.Data.Device device);
}
