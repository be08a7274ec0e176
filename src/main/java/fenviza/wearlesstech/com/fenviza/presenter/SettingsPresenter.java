/*
 * Handles the settings screen's account actions through asynchronous Retrofit calls whose
 * callbacks report back through the SettingsView. logout sends the stored auth token and, on a
 * successful reply, either restarts the app or, when its flag is false, chains into perFormLogin.
 * perFormLogin logs in again with the email and newPassword fields and the stored device token. A
 * successful login writes the new session values into the shared preferences, encrypting only the
 * email. Error replies go through handleErrorResponse, which maps the HTTP status code to a toast
 * and, for 401, an app restart.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.LogoutModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginRequest;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.Parent;
import fenviza.wearlesstech.com.fenviza.utility.SettingsView;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.APIError;
import fenviza.wearlesstech.com.fenviza.webservices.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsPresenter extends BasePresenter {
    private SettingsView settingsView;

    private String email;
    private String newPassword;

    private SharedPreferenceManager sharedPreferenceManager;

    private StringEncryptor stringEncryptor;

    public SettingsPresenter(SettingsView settingsView) {
        this.settingsView = settingsView;
        sharedPreferenceManager = settingsView.getSharedPref();
        stringEncryptor = StringEncryptor.getInstance();
    }

    /**
     * A true isUserLoggedout ends the session with an app restart. A false one logs in again
     * through perFormLogin once the server accepts the logout.
     */
    public void logout(final boolean isUserLoggedout) {

        Call<LogoutModel> logoutCall = APIConnector.getConnector().logout(settingsView.getSharedPref().
                getStringValue("authToken"));
        logoutCall.enqueue(new Callback<LogoutModel>() { @Override
        public void onResponse(Call<LogoutModel> call, retrofit2.Response<LogoutModel> response) {
            // A null body, which Retrofit gives for non-2xx replies, skips the success checks and
            // goes to the status-code handler.
            if (response.body() != null) {
                if (response.isSuccessful()) {
                    if (isUserLoggedout) {
                        settingsView.appRestart();
                        settingsView.setToast(R.string.logout_success, Toast.LENGTH_SHORT);
                    } else {
                        perFormLogin();
                    }
                } else {
                    settingsView.setToast(R.string.logout_failed, Toast.LENGTH_SHORT);
                }
            } else {
               handleErrorResponse(response);
            }
        }

        @Override
        public void onFailure(Call<LogoutModel> call, Throwable t) {
            settingsView.setToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
        }
    });

    }

    public void perFormLogin() {

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmail(email);
        loginRequest.setPassword(newPassword);
        loginRequest.setDeviceType("android");
        loginRequest.setDeviceToken(settingsView.getSharedPref().getStringValue("deviceToken"));
        // The dialog shown here is dismissed on both branches of onResponse and in onFailure, so
        // every outcome clears it.
        settingsView.showProgressDialog(R.string.logging_in);

        Call<LoginModel> performLogin = APIConnector.getConnector().performLogin(loginRequest);

        performLogin.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                LoginModel loginModel = response.body();

                // A body that carries no parent user is treated like a failed reply and routed by
                // status code.
                if (loginModel == null || loginModel.getData().getParent() == null) {
                    handleErrorResponse(response);
                    settingsView.dismissProgress();
                } else {
                    Parent loginParent = loginModel.getData().getParent();
                    // The login/signup screen is closed through its static activity reference
                    // before the new session is saved.
                    SocialLoginSignupActivity.thisActivity.finish();
                    sharedPreferenceManager.setStringValue("authToken", loginParent.getAuthKey());
                    sharedPreferenceManager.setIntValue("userId", loginParent.getId());
                    sharedPreferenceManager.setStringValue("email",
                            stringEncryptor.encrypt(loginParent.getEmail()));
                    sharedPreferenceManager.setStringValue("userName", loginParent.getFirstName());
                    sharedPreferenceManager.setStringValue("sessionId", loginParent.getSessionId());
                    settingsView.dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                settingsView.setToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
                settingsView.dismissProgress();
            }
        });
    }

    private void handleErrorResponse(Response response) {
        APIError apiError = ErrorUtils.parseError(response);
        // Example: 401 shows the authentication error and restarts the app, 400 shows the message
        // parsed from the error body, and any other code shows the generic error.
        switch (response.code()) {
            case 401: // Authentication error
                settingsView.setToast(R.string.authentication_error, Toast.LENGTH_LONG);
                settingsView.appRestart();
                break;
            case 400:settingsView.setToast(apiError.getMessage(), Toast.LENGTH_SHORT); break;
            default: settingsView.setToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
        }

    }
}
