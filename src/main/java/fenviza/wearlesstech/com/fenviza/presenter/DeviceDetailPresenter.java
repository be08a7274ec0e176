/*
 * Backs a device detail screen. cancelInvite deletes a pending invitation on the server and
 * reports the result to DeviceDetailView, with a progress dialog around the call. The device list
 * methods work on static fields of UserAccountActivity, so that list and its pagerPosition index
 * are shared with the activity rather than owned here. getCallback turns a firmware report reply
 * into a yes/no status alert.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareResponse;
import fenviza.wearlesstech.com.fenviza.models.invitemodel.InviteUserRequestModel;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.PrimaryDevice;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.UserAccountResponseModel;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.views.UserAccountActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.DeviceDetailView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceDetailPresenter extends BasePresenter{

    DeviceDetailView view;
    public DeviceDetailPresenter(DeviceDetailView view) {
        this.view = view;
    }

    /**
     * Calls deleteInvitation with the invite's email and device id, the stored authToken and the
     * device id again. Success needs a body whose getSuccess is true, and any other reply goes to
     * handleErrorMsg. The dialog is dismissed on every path, network failure included.
     */
    public void cancelInvite(final InviteUserRequestModel model) {
        view.showProgressDialog(R.string.please_wait);
        Call<UserAccountResponseModel> userAccountResponseModelCall = APIConnector.getConnector().deleteInvitation(model.getEmail(), model.getDeviceId()
                , view.getSharedPref().getStringValue("authToken"), model.getDeviceId());
        userAccountResponseModelCall.enqueue(new Callback<UserAccountResponseModel>() {
            @Override
            public void onResponse(Call<UserAccountResponseModel> call, Response<UserAccountResponseModel> response) {
                if(response!=null && response.body()!=null && response.body().getSuccess()){
                    view.onDeleteInviteSuccess(model.getEmail());
                }else {
                    handleErrorMsg(view,response);
                }
                view.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<UserAccountResponseModel> call, Throwable t) {
                view.onDeleteInviteFail();
                view.dismissProgressDialog();
            }
        });
    }

    /**
     * Appends to the static list in UserAccountActivity, so entries outlive this presenter.
     */
    public void createPrimaryDeviceListing(PrimaryDevice primaryDevice) {
        UserAccountActivity.primaryDevices.add(primaryDevice);
    }

    /**
     * Reads the entry at UserAccountActivity.pagerPosition; that index must lie within the list.
     */
    public PrimaryDevice getPrimaryDevice() {
        return UserAccountActivity.primaryDevices.get(UserAccountActivity.pagerPosition);
    }

    /**
     * Any reply with a body shows the alert with true; a missing body or a network failure shows
     * it with false.
     */
    private Callback<FirmwareResponse> getCallback() {
        return new Callback<FirmwareResponse>() {
            @Override
            public void onResponse(Call<FirmwareResponse> call, Response<FirmwareResponse> response) {
                if(response!=null && response.body()!=null) {
                    CocoonLog.d("FirmwareResponse", "call back onResponse" + response.message());
                    view.showFirmwareStatusAlert(true);
                }else {
                    view.showFirmwareStatusAlert(false);
                }
            }

            @Override
            public void onFailure(Call<FirmwareResponse> call, Throwable t) {
                CocoonLog.d("FirmwareResponse", "call back onFailure" + t.getMessage());
                view.showFirmwareStatusAlert(false);
            }
        };
    }


}
