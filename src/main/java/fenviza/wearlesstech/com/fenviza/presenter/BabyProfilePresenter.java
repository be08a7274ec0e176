/*
 * Fetches the baby profile for a device and reports success or failure to a BabyProfileView, with
 * a progress dialog shown for the length of the call.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.models.babyprofilemodel.BabyProfileModel;
import fenviza.wearlesstech.com.fenviza.views.interfaces.BabyProfileView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BabyProfilePresenter extends BasePresenter {

    BabyProfileView view;

    public BabyProfilePresenter(BabyProfileView view) {
        this.view = view;
    }

    public void getBabyDetails(String deviceID) {
        view.showProgressDialog();
        // The device id fills two positions in the getBabyDetails call, with the auth token
        // between them.
        APIConnector.getConnector().getBabyDetails(deviceID, view.getSharedPref().getStringValue("authToken"), deviceID).enqueue(new Callback<BabyProfileModel>() {
            @Override
            public void onResponse(Call<BabyProfileModel> call, Response<BabyProfileModel> response) {
                // A null body marks an error status, so handleErrorMsg shows the authentication
                // message and restarts on a 401, or otherwise shows the HTTP status message.
                if (response.body() == null) {
                    handleErrorMsg(view, response);
                } else {
                    view.onGetBabyProfileSuccess(response.body());
                }
                view.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BabyProfileModel> call, Throwable t) {
                view.onGetBabyProfileFail();
                view.dismissProgressDialog();
            }
        });
    }
}
