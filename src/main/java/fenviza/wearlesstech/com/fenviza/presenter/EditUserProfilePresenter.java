/*
 * Pushes the user's edited profile to the server and tells the view whether it worked.
 * updateUserProfile takes the profile data and auth token from the view and enqueues one request.
 * The callback then maps the reply to onUpdateSuccess or onUpdateFail.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.models.userprofilemodel.UserProfileResponseModel;
import fenviza.wearlesstech.com.fenviza.views.interfaces.EditProfileView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter to handle the business logic in AccountSettingFragment
 * Make network calls and wait for response
 * Invoke the result to the view.
 */
public class EditUserProfilePresenter extends BasePresenter {
    private EditProfileView view;


    public EditUserProfilePresenter(EditProfileView view) {
        this.view = view;
    }

    /**
     * updated the changes in user details
     */
    public void updateUserProfile() {
        Call<UserProfileResponseModel> call = APIConnector.getConnector().updateUserProfile(
                view.getProfileData(),
                view.getSharedPref().getStringValue("authToken"));

        call.enqueue(new Callback<UserProfileResponseModel>() {
            @Override
            public void onResponse(Call<UserProfileResponseModel> call, Response<UserProfileResponseModel> response) {

                // Success needs a response, a parsed body and isSuccess true; a reply whose body
                // reports isSuccess false still takes the failure branch.
                if (response != null && response.body() != null && response.body().isSuccess()) {
                    view.onUpdateSuccess();
                }else {
                    // onUpdateFail runs before handleErrorMsg, so the view's failure state is set
                    // before any error message appears.
                    view.onUpdateFail();
                    handleErrorMsg(view,response);
                }

                // Runs after both branches, so the dialog closes whatever the server answered.
                view.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<UserProfileResponseModel> call, Throwable t) {
                view.onUpdateFail();
                view.dismissProgressDialog();
            }
        });
    }
}
