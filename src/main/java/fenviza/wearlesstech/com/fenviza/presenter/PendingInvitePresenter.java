/*
 * Loads the user's pending device invitations and sends the user's accept or decline answer for
 * one device, through enqueued Retrofit calls carrying the stored authToken. getPendingInvites and
 * performActionOnInvite each show the view's loader before the call and dismiss it on every
 * outcome. Accepting also fetches the device's details with getDeviceInfoById, whose result the
 * view saves as a camera. Error replies go through handleErrorMsg, which treats HTTP 401 as an
 * authentication error and restarts the app.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.devicemodel.DeviceModelResponse;
import fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel.InviteAcceptanceRequestModel;
import fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel.InviteAcceptanceResponseModel;
import fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel.PendingInviteResponseModel;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.interfaces.PendingInviteView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingInvitePresenter {

    private PendingInviteView pendingInviteView;
    private StringEncryptor stringEncryptor;
    private SharedPreferenceManager sharedPreferenceManager;

    public PendingInvitePresenter(PendingInviteView pendingInviteView) {
        this.pendingInviteView = pendingInviteView;
        stringEncryptor = StringEncryptor.getInstance();
        sharedPreferenceManager = this.pendingInviteView.getSharedPref();
    }

    public void getPendingInvites() {
        pendingInviteView.showLoader();
        Call<PendingInviteResponseModel> pendingInviteResponseModelCall = APIConnector.getConnector().getPendingInvitations(sharedPreferenceManager.getStringValue("authToken"));
        pendingInviteResponseModelCall.enqueue(new Callback<PendingInviteResponseModel>() {
            @Override
            public void onResponse(Call<PendingInviteResponseModel> call, Response<PendingInviteResponseModel> response) {
                // A reply without a body or without a data block goes to handleErrorMsg, which
                // decides by its status code.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    pendingInviteView.getPendingInvitations(response.body().getData().getPendingInvitations());
                } else {
                    handleErrorMsg(response);
                }
                // Dismissed after either branch so the loader does not stay up after a server
                // reply.
                pendingInviteView.dismissLoader();
            }
            @Override
            public void onFailure(Call<PendingInviteResponseModel> call, Throwable t) {
                pendingInviteView.showToast(R.string.error_something_wrong);
                pendingInviteView.dismissLoader();
            }
        });
    }

    public void performActionOnInvite(final InvitedDevice invitedDevice, final boolean isAccepted) {
        InviteAcceptanceRequestModel inviteAcceptanceRequestModel = new InviteAcceptanceRequestModel();
        inviteAcceptanceRequestModel.setDeviceId(invitedDevice.getDeviceId());
        inviteAcceptanceRequestModel.setAcceptance(isAccepted);
        // The stored email is decrypted with StringEncryptor before it goes into the request
        // alongside the device id and the accept flag.
        inviteAcceptanceRequestModel.setEmail(stringEncryptor.decrypt(sharedPreferenceManager.getStringValue("email")));
        pendingInviteView.showLoader();
        Call<InviteAcceptanceResponseModel> inviteAcceptanceResponseModelCall = APIConnector.getConnector().isInvitationAccepted(inviteAcceptanceRequestModel, sharedPreferenceManager.getStringValue("authToken"), invitedDevice.getDeviceId());
        inviteAcceptanceResponseModelCall.enqueue(new Callback<InviteAcceptanceResponseModel>() {
            @Override
            public void onResponse(Call<InviteAcceptanceResponseModel> call, Response<InviteAcceptanceResponseModel> response) {
                // Only the presence of a body is checked, not its contents, before the accept or
                // decline is reported to the view.
                if (response.body() != null) {
                    if (isAccepted) {
                        // getDeviceInfoById only enqueues its request, so invitationAccepted below
                        // runs before the device details arrive and saveCameraToDB is called.
                        getDeviceInfoById(invitedDevice);
                        pendingInviteView.invitationAccepted(invitedDevice.getDeviceId());
                    } else {
                        pendingInviteView.invitationDeclined(invitedDevice.getDeviceId());
                    }
                } else {
                    handleErrorMsg(response);
                }
                pendingInviteView.dismissLoader();
            }

            @Override
            public void onFailure(Call<InviteAcceptanceResponseModel> call, Throwable t) {
                pendingInviteView.showToast(R.string.error_something_wrong);
                pendingInviteView.dismissLoader();
            }
        });
    }

    public void getDeviceInfoById(final InvitedDevice invitedDevice) {
        // The device id is passed twice, once as the lookup key and once as a separate argument of
        // the same API method.
        Call<DeviceModelResponse> deviceModelResponseCall = APIConnector.getConnector().getDeviceInfoByID(invitedDevice.getDeviceId(), sharedPreferenceManager.getStringValue("authToken"), invitedDevice.getDeviceId());
        deviceModelResponseCall.enqueue(new Callback<DeviceModelResponse>() {
            @Override
            public void onResponse(Call<DeviceModelResponse> call, Response<DeviceModelResponse> response) {
                if (response.body() != null && response.body().getData() != null) {
                    DeviceModelResponse.Data.Device cameraDevice = response.body().getData().getDevice();
                    pendingInviteView.saveCameraToDB(invitedDevice, cameraDevice);
                } else {
                    // On a reply without data, the HTTP reason phrase from response.message()
                    // becomes the toast text.
                    pendingInviteView.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<DeviceModelResponse> call, Throwable t) {
                pendingInviteView.showToast(R.string.error_something_wrong);
            }
        });
    }

    private void handleErrorMsg(Response response) {
        // 401 shows the authentication error and restarts the app; any other code shows the
        // reply's reason phrase, such as Not Found for a 404.
        if (response.code() == 401) {
            pendingInviteView.showToast(R.string.authentication_error);
            pendingInviteView.appRestart();
        } else {
            pendingInviteView.showToast(response.message());
        }
    }
}
