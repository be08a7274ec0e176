package fenviza.wearlesstech.com.fenviza.presenter;

import android.support.annotation.Nullable;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.forgotpasswordmodel.ForgotPasswordModel;
import fenviza.wearlesstech.com.fenviza.models.forgotpasswordmodel.ForgotPasswordRequestModel;
import fenviza.wearlesstech.com.fenviza.views.interfaces.BaseView;
import fenviza.wearlesstech.com.fenviza.views.interfaces.ForgotPasswordView;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SignUpView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.APIError;
import fenviza.wearlesstech.com.fenviza.webservices.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter to handle the business logic in ForgotPasswordActivity
 * Make network calls and wait for response
 * Invoke the result to the view.
 */
public class ForgotPasswordPresenter extends BasePresenter {
    private ForgotPasswordView view;

    public ForgotPasswordPresenter(ForgotPasswordView view) {
        this.view = view;
    }

    // request to the server for password
    public void requestPassword(String email) {
        // The dialog is shown before the request. Every callback path dismisses it.
        view.showProgressDialog();
        ForgotPasswordRequestModel forgotPasswordRequestModel = new ForgotPasswordRequestModel();
        forgotPasswordRequestModel.setEmail(email);
        Call<ForgotPasswordModel> forgotPasswordModelCall = APIConnector.getConnector().forgotPassword(forgotPasswordRequestModel);
        forgotPasswordModelCall.enqueue(new Callback<ForgotPasswordModel>() {
            @Override
            public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
                if(response.body() != null){
                    view.showConfirmationDialog();
                }
                else
                {
                    // On this screen only the BaseView is passed, so a 409 here falls through to
                    // the generic error toast.
                    checkForAPIError(response,view,null);
                }
                view.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
                view.showToast(R.string.error_something_wrong);
                view.dismissProgressDialog();
            }
        });
    }


    /**
     * method is used to show api related error messages to the android-UI
     *
     * @param response  ... http response object
     * @param loginView - This is View for LoginActivity which implements LoginView
     * @param signUpView - This is View for SignUpActivity which implements SignupView
     */
    @Nullable
    private void checkForAPIError(Response<?> response,BaseView loginView,SignUpView signUpView){
        // The error body is parsed before the status check. The 400 and 404 branches need only
        // loginView, and the 409 branch needs only signUpView.
        APIError apiError = ErrorUtils.parseError(response);
        // Branches are checked in order. A code with no matching non-null view gets the generic
        // message, or nothing at all if loginView is null.
        if(response.code() == 400 && loginView != null){
            loginView.showToast(R.string.error_credentials);
        }else if(response.code() == 409 && signUpView != null){
            signUpView.setToast(apiError.getMessage(), Toast.LENGTH_SHORT);
        }
        else if(response.code() == 404 && loginView != null){
            loginView.showToast(apiError.getMessage());
        }
        else if(loginView != null){
            loginView.showToast(R.string.error_something_wrong);
        }
    }
}
