/*
 * Loads the user's account details for the account screen and handles logging out and logging back
 * in, all through asynchronous Retrofit calls that report to a UserAccountView.
 * getUserAccountDetails sends the stored auth token and hands the returned account to the view.
 * logout sends the same token and then either restarts the app or, when its flag is false, calls
 * perFormLogin. perFormLogin sends the email and newPassword fields with the stored session id and
 * device token, and on success overwrites the stored session values. Error replies go through
 * handleErrorMsg, which restarts the app on 401 and otherwise shows the server's parsed message.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.LogoutModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginRequest;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.Parent;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.UserAccountResponseModel;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.UserAccountView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.APIError;
import fenviza.wearlesstech.com.fenviza.webservices.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAccountPresenter {

    UserAccountView userAccountView;
    private SharedPreferenceManager sharedPreferenceManager;
    private String email;
    private String newPassword;

    public UserAccountPresenter(UserAccountView userAccountView){
        sharedPreferenceManager = userAccountView.getSharedPref();
        this.userAccountView = userAccountView;
    }

    public void getUserAccountDetails(){
        // The progress dialog is dismissed on a response and on a network failure.
        userAccountView.showProgressDialog(R.string.fetching_stories);
        Call<UserAccountResponseModel> userAccountResponseModelCall = APIConnector.getConnector().getUserAccountDetails(sharedPreferenceManager.
                getStringValue("authToken"));

        userAccountResponseModelCall.enqueue(new Callback<UserAccountResponseModel>() {
            @Override
            public void onResponse(Call<UserAccountResponseModel> call, Response<UserAccountResponseModel> response) {
                // A null body, as Retrofit returns for non-2xx statuses, is routed to
                // handleErrorMsg instead of the view.
                if (response.body()!=null){
                    // The nested account object is taken from the response data and passed to the
                    // view.
                    userAccountView.getUserDetails(response.body().getData().getUserAccount());
                } else{
                    handleErrorMsg(response);
                }
                userAccountView.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<UserAccountResponseModel> call, Throwable t) {
                userAccountView.dismissProgressDialog();
                userAccountView.setToast(R.string.error_something_wrong);
            }
        });
    }

    /**
     * The error body is parsed before the code is checked, but its message is used only for codes
     * other than 401.
     */
    private void handleErrorMsg(Response response) {
        APIError apiError = ErrorUtils.parseError(response);
        if (response.code()==401){
            userAccountView.setToast(R.string.authentication_error);
            userAccountView.appRestart();
        }else {
            userAccountView.showToast(Toast.LENGTH_SHORT,apiError.getMessage());
        }
    }

    /**
     * A true isUserLoggedout ends the session with an app restart. A false one logs in again
     * through perFormLogin once the server confirms the logout.
     */
    public void logout(final boolean isUserLoggedout) {

        Call<LogoutModel> logoutCall = APIConnector.getConnector().logout(userAccountView.getSharedPref().
                getStringValue("authToken"));
        logoutCall.enqueue(new Callback<LogoutModel>() { @Override
        public void onResponse(Call<LogoutModel> call, retrofit2.Response<LogoutModel> response) {
            if (response.body() != null) {
                if (response.isSuccessful()) {
                    if (isUserLoggedout) {
                        userAccountView.appRestart();
                        userAccountView.setToast(R.string.logout_success);
                    } else {
                        perFormLogin();
                    }
                } else {
                    userAccountView.setToast(R.string.logout_failed);
                }
            } else {
               handleErrorMsg(response);
            }
        }

        @Override
        public void onFailure(Call<LogoutModel> call, Throwable t) {
            userAccountView.setToast(R.string.error_something_wrong);
        }
    });

    }

    public void perFormLogin() {

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmail(email);
        loginRequest.setPassword(newPassword);
        // The currently stored session id goes out with the login, and a successful reply replaces
        // it at the end of onResponse.
        loginRequest.setSessionId(userAccountView.getSharedPref().getStringValue("sessionId"));
        loginRequest.setDeviceType("android");
        loginRequest.setDeviceToken(userAccountView.getSharedPref().getStringValue("deviceToken"));
        // No progress dialog is shown for this login, so its callbacks dismiss none.
        Call<LoginModel> performLogin = APIConnector.getConnector().performLogin(loginRequest);

        performLogin.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                LoginModel loginModel = response.body();
                if (loginModel == null || loginModel.getData().getParent() == null) {
                    handleErrorMsg(response);
                } else {
                    Parent loginParent = loginModel.getData().getParent();
                    // The signup screen is finished only when its static reference is set.
                    if (SocialLoginSignupActivity.thisActivity != null) {
                        SocialLoginSignupActivity.thisActivity.finish();
                    }
                    sharedPreferenceManager.setStringValue("authToken", loginParent.getAuthKey());
                    sharedPreferenceManager.setIntValue("userId", loginParent.getId());
                    // Only the email is encrypted before it is stored; the other values are saved
                    // as returned.
                    sharedPreferenceManager.setStringValue("email",
                            StringEncryptor.getInstance().encrypt(loginParent.getEmail()));
                    sharedPreferenceManager.setStringValue("userName", loginParent.getFirstName());
                    sharedPreferenceManager.setStringValue("sessionId", loginParent.getSessionId());
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                // A network failure shows only the generic error and leaves every stored session
                // value unchanged.
                userAccountView.setToast(R.string.error_something_wrong);
            }
        });
    }
}
