/*
 * Sends an edited baby profile to the server for the currently active camera and reports the
 * outcome to the view. editBabyProfile looks up the active camera through the base presenter and
 * builds the request from the stored auth token and that camera's ID. It then enqueues the
 * request, and the callback either passes the returned baby profile to the view or sends the error
 * to the shared handler.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.models.EditBabyProfileModel;
import fenviza.wearlesstech.com.fenviza.models.babyprofilemodel.BabyProfileModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.views.interfaces.EditBabyProfileView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter to handle the business logic in EditBabyProfileActivity
 * Make network calls and wait for response
 * Invoke the result to the view.
 */
public class EditBabyProfilePresenter extends BasePresenter {
    private EditBabyProfileView view;

    public EditBabyProfilePresenter(EditBabyProfileView view) {
        this.view = view;
    }

    /**
     * make the API call for the active camera
     * @param gotoLive - if user want to go live feed
     */
    public void editBabyProfile(EditBabyProfileModel babyModel, final boolean gotoLive) {
        // When no active camera is found, no request is sent and the view receives no callback at
        // all.
        RCameraObject primaryActiveCamera = getActiveCam();
        if (primaryActiveCamera != null) {
            Call<BabyProfileModel> babyProfileCall = APIConnector.getConnector().editBabyProfile(babyModel, view.getSharedPrefs().getStringValue("authToken"), primaryActiveCamera.getCameraId());
            babyProfileCall.enqueue(new Callback<BabyProfileModel>() {
                @Override
                public void onResponse(Call<BabyProfileModel> call, Response<BabyProfileModel> response) {
                    // A null body counts as an error and goes to handleErrorMsg; gotoLive is
                    // ignored in that case.
                    if (response.body() == null) {
                        handleErrorMsg(view, response);
                    } else {
                        view.onBabyProfileUpdateSuccess(response.body().getData().getBabyProfile());
                        // Navigation to the live feed happens only after the view has been given
                        // the updated profile.
                        if (gotoLive) {
                            view.gotoLiveFeed();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BabyProfileModel> call, Throwable t) {
                    // A transport failure only tells the view the update failed and closes the
                    // progress dialog; no error body is parsed.
                    view.onBabyProfileUpdateFail();
                    view.dismissProgressDialog();
                }
            });
        }
    }
}
