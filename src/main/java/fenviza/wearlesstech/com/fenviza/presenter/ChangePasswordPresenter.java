/*
 * Validates a change-password form and sends the change to the server, reporting every result
 * through ChangePasswordView. passwordValidated checks the fields on its own, and changePassword
 * does not repeat those checks. changePassword decrypts the stored email and sends it with the old
 * and new password and the stored authToken. Replies without a body are treated as errors: a 401
 * shows an authentication error and restarts the app, and other codes show the server's message.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.text.TextUtils;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.changepasswordmodel.ChangePasswordModel;
import fenviza.wearlesstech.com.fenviza.models.changepasswordmodel.ChangePasswordRequestModel;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.interfaces.ChangePasswordView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.APIError;
import fenviza.wearlesstech.com.fenviza.webservices.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordPresenter {

    private String newPassword;
    private String email;

    private ChangePasswordView changePasswordView;

    public ChangePasswordPresenter(ChangePasswordView userAccountView) {
        this.changePasswordView = userAccountView;

    }

    /**
     * Checks in a fixed order and reports only the first failure: empty old, empty new, new equal
     * to old, new differing from confirm, then new shorter than 6 characters. For example, old
     * abc123 with new and confirm abc12 passes the first four checks and fails on length (5 < 6).
     * Null fields count as empty, and on success -1, -1 is passed to setError.
     */
    public boolean passwordValidated(String oldPwd, String newPwd, String confirmPwd) {
        boolean isPasswordValidated = false;

        if (TextUtils.isEmpty(oldPwd)) {
            changePasswordView.setError(R.id.tilOldPass, R.string.empty_password_error);
        } else if (TextUtils.isEmpty(newPwd)) {
            changePasswordView.setError(R.id.tilNewPass, R.string.empty_password_error);
        } else if (oldPwd.equals(newPwd)) {
            changePasswordView.setError(R.id.tilNewPass, R.string.current_new_password_error);
        } else if (!newPwd.equals(confirmPwd)) {
            changePasswordView.setError(R.id.tilConfirmPass, R.string.password_mismatch_error);
        } else if (newPwd.length() < 6) {
            changePasswordView.setError(R.id.tilNewPass, R.string.password_length_error);
        } else {
            changePasswordView.setError(-1, -1);
            isPasswordValidated = true;
        }
        return isPasswordValidated;
    }


    /**
     * Decrypts the email twice from the same preference, once for the request and once for the
     * email field; newPassword and email stay on the presenter after the call.
     */
    public void changePassword(String oldPassword, String newPassword) {
        ChangePasswordRequestModel changePasswordRequestModel = new ChangePasswordRequestModel();
        changePasswordRequestModel
                .setEmail(StringEncryptor.getInstance().decrypt(changePasswordView.getSharedPref().getStringValue("email")));

        changePasswordRequestModel.setPassword(oldPassword);
        changePasswordRequestModel.setNewPassword(newPassword);

        this.newPassword = newPassword;
        this.email = StringEncryptor.getInstance().decrypt(changePasswordView.getSharedPref().getStringValue("email"));

        Call<ChangePasswordModel> changePasswordCall = APIConnector.getConnector().changeProfilePassword(changePasswordRequestModel, changePasswordView.getSharedPref().getStringValue("authToken"));
        changePasswordCall.enqueue(new Callback<ChangePasswordModel>() {
            @Override
            public void onResponse(Call<ChangePasswordModel> call, Response<ChangePasswordModel> response) {
                // With Retrofit a non-2xx reply has no body, so errors such as 401 reach
                // handleErrorMsg rather than the else branch below.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        changePasswordView.showResponseMessage(true, R.string.password_changed);
                    } else {
                        changePasswordView.showResponseMessage(false, R.string.password_change_failed);
                    }
                } else {
                    handleErrorMsg(response);
                }
            }

            @Override
            public void onFailure(Call<ChangePasswordModel> call, Throwable t) {
                changePasswordView.showResponseMessage(false, R.string.error_something_wrong);
            }
        });
    }

    /**
     * Parses the error body before checking the code; a 401 shows the authentication message and
     * restarts the app, and any other code shows the parsed message.
     */
    private void handleErrorMsg(Response response) {
        APIError apiError = ErrorUtils.parseError(response);
        if(response.code()==401){
            changePasswordView.showResponseMessage(false, R.string.authentication_error);
            changePasswordView.appRestart();
        }else {
            changePasswordView.showErrorMessage(apiError.getMessage());
        }
    }
}
