/*
 * Drives the login, signup and forgot-password flows for two kinds of screen, acting on whichever
 * view the constructor received while the other view stays null. A screen first hands over its
 * TextInputLayouts, then calls validateEntries, which records the entered values in fields that
 * perFormLogin or perFormSignUp later send, so validation must come first. Each request runs
 * asynchronously through Retrofit. A usable reply stores the auth token, user id, encrypted email
 * and session id in shared preferences, saves the account's cameras as local RCameraObject rows,
 * and picks the next screen. Empty or error replies go to checkForAPIError, which turns the HTTP
 * status into a toast.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.forgotpasswordmodel.ForgotPasswordModel;
import fenviza.wearlesstech.com.fenviza.models.forgotpasswordmodel.ForgotPasswordRequestModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginRequest;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.Parent;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.PrimaryDevices;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.SignupModel;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.SignupRequest;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.EditBabyProfileActivity;
import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.LoginView;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SignUpView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.APIError;
import fenviza.wearlesstech.com.fenviza.webservices.ErrorUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * present in login and signup activities
 */

public class LoginSignupPresenter implements ErrorInterface
{
    /**
     * Only one of the two views is set, by whichever constructor was used; validateEntries and
     * checkForAPIError branch on which one is non-null.
     */
    private LoginView loginView;
    private SignUpView signUpView;
    /**
     * Values captured by the last validateEntries call; the perform methods build their requests
     * from these, not from fresh input.
     */
    private String mEmail, mPhoneNo, mFirstName, mLastName, mPassword;
    /**
     * Set by setTextInputLoginError or setTextInputSignUpError; validateEntries calls setError on
     * them directly, so they must be assigned before validation runs.
     */
    private TextInputLayout tilEmail, tilPassword, tilPhoneNo, tilFirstName, tilLastName;
    private StringEncryptor stringEncryptor;
    /**
     * Filled from the server reply in the response handlers and read by saveCamerasLocally, which
     * takes no list argument.
     */
    private List<InvitedDevice> invitedDevices;
    private List<PrimaryDevices> primaryDevices;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Holds the row most recently created by saveCamerasLocally; a fresh object is made for each
     * camera inserted.
     */
    private RCameraObject cameraObject;
    /**
     * Inclusive bounds on first and last name length at signup: "Al" passes, "A" fails, and a
     * 31-character name fails.
     */
    private static final int MIN_LENGTH=2;
    private static final int MAX_LENGTH=30;

    public LoginSignupPresenter(LoginView loginView)
    {
        // Preferences come from the view, so the view must already be able to supply them when the
        // presenter is built.
        this.stringEncryptor = StringEncryptor.getInstance();
        this.loginView = loginView;
        this.sharedPreferenceManager = loginView.getSharedPref();
    }

    public LoginSignupPresenter(SignUpView signUpView)
    {
        this.stringEncryptor = StringEncryptor.getInstance();
        this.signUpView = signUpView;
        this.sharedPreferenceManager = signUpView.getSharedPref();
    }

    /**
     * Fetches the Firebase messaging token only when none is cached under "deviceToken" and stores
     * it for reuse; both perform methods call this before reading that key.
     */
    private void getDeviceToken()
    {
        if(TextUtils.isEmpty(sharedPreferenceManager.getStringValue("deviceToken")))
        {
            String userDeviceToken = FirebaseInstanceId.getInstance().getToken();
            sharedPreferenceManager.setStringValue("deviceToken", userDeviceToken);
        }

    }


    /**
     * Returns true only when every check for the current screen passes; the first failing check
     * shows that field's error through the view and stops, so at most one new error is set per
     * call. Login checks email presence, password presence, then email format. Signup checks
     * presence of first name, last name, phone, email and password, then a password of at least 6
     * characters, name lengths, a 10-digit phone, then email format.
     */
    public boolean validateEntries(String email, String firstName, String lastName, String phoneNo, String password)
    {
        boolean isValidate = false;

        // Stored even when validation fails, so the perform methods send whatever was last
        // entered.
        mEmail = email;
        mFirstName = firstName;
        mLastName = lastName;
        mPassword = password;
        mPhoneNo = phoneNo;


        // The login constructor leaves signUpView null, so this test selects the screen; a
        // presenter built for signup takes the else branch.
        if (loginView != null)
        {
            if(TextUtils.isEmpty(email))
            {
                loginView.setFieldError(tilEmail, R.string.empty_email_error);
            }
            else
            {
                tilEmail.setError(null);
                if(TextUtils.isEmpty(password))
                {
                    loginView.setFieldError(tilPassword, R.string.empty_password_error);
                }
                else
                {
                    tilPassword.setError(null);
                    if (email.matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$"))
                    {
                        tilEmail.setError(null);
                        tilPassword.setError(null);
                        isValidate = true;
                    }
                    else
                    {
                        loginView.setFieldError(tilEmail, R.string.incorrect_email_error);
                    }
                }
            }
        }
        else
        {
                if(TextUtils.isEmpty(mFirstName))
                {
                    signUpView.setFieldError(tilFirstName, R.string.empty_firstname_error);
                }
                else
                {
                    tilFirstName.setError(null);

                    if (TextUtils.isEmpty(mLastName))
                    {
                        signUpView.setFieldError(tilLastName, R.string.empty_lastname_error);
                    }
                    else
                    {
                        tilLastName.setError(null);

                        if(TextUtils.isEmpty(mPhoneNo))
                        {
                            signUpView.setFieldError(tilPhoneNo, R.string.empty_phone_error);
                        }
                        else
                        {
                            tilPhoneNo.setError(null);

                            if(TextUtils.isEmpty(email))
                            {
                                signUpView.setFieldError(tilEmail, R.string.empty_email_error);
                            }
                            else
                            {
                                tilEmail.setError(null);
                                if(TextUtils.isEmpty(password))
                                {
                                    signUpView.setFieldError(tilPassword, R.string.empty_password_error);
                                }
                                else
                                {
                                    // "12345" fails here, before any name length check runs.
                                    if (password.length()<6)
                                    {
                                        signUpView.setFieldError(tilPassword, R.string.password_length_error);
                                    }
                                    else
                                    {
                                        tilPassword.setError(null);
                                        // Each length or phone failure returns false at once,
                                        // leaving the later fields unchecked.
                                        if(firstName!=null)
                                        {
                                            if (firstName.length() < MIN_LENGTH)
                                            {
                                                signUpView.setFieldError(tilFirstName, R.string.min_name_length);
                                                return isValidate;
                                            }
                                            if (firstName.length() > MAX_LENGTH)
                                            {
                                                signUpView.setFieldError(tilFirstName, R.string.max_name_length);
                                                return isValidate;
                                            }
                                        }
                                        if(lastName!=null)
                                        {
                                            if (lastName.length() < MIN_LENGTH)
                                            {
                                                signUpView.setFieldError(tilLastName, R.string.min_name_length);
                                                return isValidate;
                                            }
                                            if (lastName.length() > MAX_LENGTH)
                                            {
                                                signUpView.setFieldError(tilLastName, R.string.max_name_length);
                                                return isValidate;
                                            }
                                        }
                                        if (phoneNo!=null)
                                        {
                                            // Strips everything but digits before counting, so
                                            // "(555) 123-4567" gives "5551234567" and passes,
                                            // while "+1 555 123 4567" gives 11 digits and fails.
                                            String numberOnly= phoneNo.replaceAll("[^0-9]", "");

                                            if(numberOnly.length() != 10)
                                            {
                                                signUpView.setFieldError(tilPhoneNo, R.string.incorrect_phone_number);
                                                return isValidate;
                                            }
                                            else
                                            {
                                                tilPhoneNo.setError(null);
                                            }
                                        }

                                        if (email.matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$"))
                                        {
                                            tilEmail.setError(null);
                                            tilPassword.setError(null);
                                            isValidate = true;
                                        }
                                        else
                                        {
                                            signUpView.setFieldError(tilEmail, R.string.incorrect_email_error);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

        }

        return isValidate;
    }

    /**
     * Sends the email and password stored by validateEntries, together with the device id, default
     * time zone id, cached session id and push token. The device token is fetched first because
     * the request reads it straight from preferences.
     */
    public void perFormLogin()
    {
        LoginRequest loginRequest=new LoginRequest();
        loginRequest.setEmail(mEmail);
        loginRequest.setPassword(mPassword);
        loginRequest.setDeviceType("android");
        loginRequest.setVendorId(CocoonUtils.getUniqueDeviceID());
        loginRequest.setTimeZone(TimeZone.getDefault().getID());
        loginRequest.setSessionId(sharedPreferenceManager.getStringValue("sessionId"));
        getDeviceToken();
        loginRequest.setDeviceToken(sharedPreferenceManager.getStringValue("deviceToken"));

        // The progress dialog is dismissed on every reply path below, including failure.
        loginView.showProgressDialog();
        Call<LoginModel> loginModelCall = APIConnector.getConnector().performLogin(loginRequest);
        loginModelCall.enqueue(new Callback<LoginModel>()
        {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response)
            {
                LoginModel loginModel = response.body();
                // A missing body, missing data or missing parent are each treated as an error
                // reply: checkForAPIError picks a toast from the HTTP status and the dialog
                // closes.
                if (loginModel==null)
                {
                    checkForAPIError(response, loginView, null);
                    loginView.dismissProgress();
                }
                else
                {
                    if (loginModel.getData()==null)
                    {
                        checkForAPIError(response, loginView, null);
                        loginView.dismissProgress();
                    }
                    else
                    {
                        if(loginModel.getData().getParent()==null)
                        {
                            checkForAPIError(response, loginView, null);
                            loginView.dismissProgress();
                        }
                        else
                        {
                            Parent loginParent = loginModel.getData().getParent();

                            if (SocialLoginSignupActivity.thisActivity != null)
                            {
                                SocialLoginSignupActivity.thisActivity.finish();
                            }

                            // The email is stored encrypted by StringEncryptor, while the auth
                            // token, user id, first name and session id are stored as received.
                            sharedPreferenceManager.setStringValue("authToken", loginParent.getAuthKey());
                            sharedPreferenceManager.setIntValue("userId", loginParent.getId());
                            sharedPreferenceManager.setStringValue("email", stringEncryptor.encrypt(loginParent.getEmail()));
                            sharedPreferenceManager.setStringValue("userName",loginParent.getFirstName());
                            sharedPreferenceManager.setStringValue("sessionId", loginParent.getSessionId());
                            sharedPreferenceManager.setBooleanValue("isUserLoggedIn", true);
                            sharedPreferenceManager.setBooleanValue("first time",true);

                            // An account with no invited or primary cameras clears any camera
                            // setup state and goes straight to the invitation screen without
                            // calling navigateAfterLogin.
                            if (loginParent.getInvitedDevices().isEmpty() && loginParent.getPrimaryDevices().isEmpty())
                            {
                                sharedPreferenceManager.resetCameraSetUp();
                                loginView.goToNextScreen(InvitationActivity.class);
                            }
                            else
                            {
                                // With at least one camera, the setup flags below are all set true
                                // and the cameras are written locally before navigateAfterLogin
                                // runs, since it looks the saved rows up by camera id.
                                sharedPreferenceManager.setBooleanValue("cameraSetUpDone", true);
                                invitedDevices = loginParent.getInvitedDevices();
                                primaryDevices = loginParent.getPrimaryDevices();

                                // Invited cameras are saved before primary ones. Because
                                // saveCamerasLocally skips ids already stored, a device id present
                                // in both lists keeps the row written first, as a non-primary
                                // camera.
                                if (!invitedDevices.isEmpty())
                                {
                                    saveCamerasLocally(false);
                                }
                                if (!primaryDevices.isEmpty())
                                {
                                    saveCamerasLocally(true);
                                }
                                sharedPreferenceManager.setBooleanValue("wifiSetupDone", true);
                                sharedPreferenceManager.setBooleanValue("isOneKeyDone", true);
                                sharedPreferenceManager.setBooleanValue("impNoteRead", true);
                                sharedPreferenceManager.setBooleanValue("isBabyProfileUpdate", true);
                                sharedPreferenceManager.setBooleanValue("isWalkThroughDone", true);
                                sharedPreferenceManager.setBooleanValue("isQRDone", true);
                                loginView.goToNextScreen(navigateAfterLogin(loginParent));
                            }
                            loginView.dismissProgress();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t)
            {
                // A network or conversion failure shows the same generic error toast whatever the
                // cause.
                loginView.setToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
                loginView.dismissProgress();
            }
        });
    }

    /**
     * Builds the signup request from the values validateEntries stored, adding device type, device
     * id, time zone id and push token; unlike login it sends no session id.
     */
    public void perFormSignUp()
    {
        SignupRequest signupRequest = new SignupRequest();
        signupRequest.setFirstName(mFirstName);
        signupRequest.setLastName(mLastName);
        signupRequest.setPhoneNumber(mPhoneNo);
        signupRequest.setEmail(mEmail);
        signupRequest.setPassword(mPassword);
        signupRequest.setDeviceType("android");
        signupRequest.setVendorId(CocoonUtils.getUniqueDeviceID());
        signupRequest.setTimeZone(TimeZone.getDefault().getID());
        getDeviceToken();
        signupRequest.setDeviceToken(sharedPreferenceManager.getStringValue("deviceToken"));

        signUpView.showProgressDialog();
        Call<SignupModel> signupModelCall = APIConnector.getConnector().performSignup(signupRequest);
        signupModelCall.enqueue(new Callback<SignupModel>()
        {
            @Override
            public void onResponse(Call<SignupModel> call, Response<SignupModel> response)
            {
                SignupModel signupModel = response.body();
                // Same three null checks as login, but each goes to checkForAPIError with only the
                // signup view, so only a 409 status yields a toast.
                if(signupModel==null)
                {
                    checkForAPIError(response, null, signUpView);
                    signUpView.dismissProgress();
                }
                else
                {
                    if (signupModel.getData()==null)
                    {
                        checkForAPIError(response, null, signUpView);
                        signUpView.dismissProgress();
                    }
                    else
                    {
                        if (signupModel.getData().getParent() == null)
                        {
                            checkForAPIError(response, null, signUpView);
                            signUpView.dismissProgress();
                        }
                        else
                        {
                            fenviza.wearlesstech.com.fenviza.models.signupmodel.Parent signupParent = response.body().getData().getParent();

                            // As at login, closes the social signup screen only if it is still
                            // alive.
                            if (SocialLoginSignupActivity.thisActivity != null)
                            {
                                SocialLoginSignupActivity.thisActivity.finish();
                            }
                            // Stores the same keys as login except the user name.
                            sharedPreferenceManager.setStringValue("authToken", signupParent.getAuthKey());
                            sharedPreferenceManager.setIntValue("userId", signupParent.getId());
                            sharedPreferenceManager.setStringValue("email", stringEncryptor.encrypt(signupParent.getEmail()));
                            sharedPreferenceManager.setStringValue("sessionId", signupParent.getSessionId());
                            sharedPreferenceManager.setBooleanValue("isUserLoggedIn", true);
                            sharedPreferenceManager.setBooleanValue("first time", true);

                            // Here the invite list is also null-checked. With invites, the cameras
                            // are saved as non-primary rows, the setup flags are set, and the
                            // invitation screen opens with anyInvitation true.
                            if (signupParent.getInvitedDevices() != null && !signupParent.getInvitedDevices().isEmpty())
                            {
                                invitedDevices = signupParent.getInvitedDevices();
                                saveCamerasLocally(false);
                                sharedPreferenceManager.setBooleanValue("cameraSetUpDone", true);
                                sharedPreferenceManager.setBooleanValue("wifiSetupDone", true);
                                sharedPreferenceManager.setBooleanValue("isOneKeyDone", true);
                                sharedPreferenceManager.setBooleanValue("impNoteRead", true);
                                sharedPreferenceManager.setBooleanValue("isBabyProfileUpdate", true);
                                sharedPreferenceManager.setBooleanValue("isWalkThroughDone", true);
                                sharedPreferenceManager.setBooleanValue("isQRDone", true);
                                gotoInvitationScreen(true);
                            }
                            else
                            {
                                // Without invites, the view is told registration succeeded and the
                                // invitation screen opens with anyInvitation false after the same
                                // delay.
                                signUpView.onRegistrationSuccess();
                                gotoInvitationScreen(false);
                            }
                            // The dialog closes now, before the delayed navigation in
                            // gotoInvitationScreen fires.
                            signUpView.dismissProgress();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<SignupModel> call, Throwable t)
            {
                signUpView.setToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
                signUpView.dismissProgress();
            }
        });
    }

    @Nullable
    private void checkForAPIError(Response<?> errorData, LoginView loginView, SignUpView signUpView)
    {
        // The error body is parsed before the status is checked, since the 409 and 404 branches
        // show the server's message.
        APIError error = ErrorUtils.parseError(errorData);
        // The status chooses the toast. A 400 on login means bad credentials. A 409 on signup and
        // a 404 on login show the server message. Any other status shows a generic error on login
        // only, so a signup reply with a status other than 409 produces no toast.
        if(errorData.code()==400 && loginView!=null)
        {
            loginView.setToast(R.string.error_credentials, Toast.LENGTH_SHORT);
        }
        else if (errorData.code()==409 && signUpView!=null)
        {
            signUpView.setToast(error.getMessage(), Toast.LENGTH_SHORT);
        }
        else if (errorData.code()==404 && loginView!=null)
        {
            loginView.setToast(error.getMessage());
        }
        else if (loginView!=null)
        {
            loginView.setToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends only the email, which is not checked here. Any non-empty body counts as success and
     * shows the email-sent toast; otherwise the status goes through checkForAPIError as a login
     * error. It uses loginView, so it needs a presenter built with the login constructor.
     */
    public void requestPassword(String email)
    {
        ForgotPasswordRequestModel forgotPasswordRequestModel = new ForgotPasswordRequestModel();
        forgotPasswordRequestModel.setEmail(email);

        Call<ForgotPasswordModel> forgotPasswordModelCall =
                APIConnector.getConnector().forgotPassword(forgotPasswordRequestModel);
        forgotPasswordModelCall.enqueue(new Callback<ForgotPasswordModel>() {
            @Override
            public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
                ForgotPasswordModel forgotPasswordModel = response.body();
                if(forgotPasswordModel != null ) {
                    loginView.setToast(R.string.email_sent_for_password, Toast.LENGTH_SHORT);
                } else {
                    checkForAPIError(response, loginView, null);
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {

                loginView.setToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * isPrimary chooses whether primaryDevices or invitedDevices is walked. For each device a row
     * is inserted only when no RCameraObject with that camera_id exists, so existing rows are left
     * unchanged.
     */
    private void saveCamerasLocally(boolean isPrimary)
    {
        for(int i=0; i<(isPrimary ? primaryDevices.size() : invitedDevices.size()); i++)
        {
            String deviceID = isPrimary ? primaryDevices.get(i).getDeviceId() : invitedDevices.get(i).getDeviceId();
            // Looked up by device id each time, so a duplicate id later in the same list finds the
            // row just saved and is skipped.
            List<RCameraObject> rCameraObjects = RCameraObject.find(RCameraObject.class,"camera_id = ?", deviceID);
            if (rCameraObjects.isEmpty())
            {
                cameraObject = new RCameraObject();
                cameraObject.setCameraId(isPrimary ? primaryDevices.get(i).getDeviceId() : invitedDevices.get(i).getDeviceId());
                cameraObject.setPrimary(isPrimary);
                // Primary cameras are always stored as accepted; invited ones take the accepted
                // flag from the server.
                cameraObject.setAccepted(isPrimary ? isPrimary : invitedDevices.get(i).getAccepted());
                cameraObject.setNotificationStatus(true);
                cameraObject.setBabyName(isPrimary ? primaryDevices.get(i).getInfantName() : invitedDevices.get(i).getInfantName());
                cameraObject.setBabyImgUrl(isPrimary ? primaryDevices.get(i).getImageUrl() :
                        invitedDevices.get(i).getImageUrl());
                // The camera password is set only when the server sent a non-empty one; otherwise
                // it is left unset on the new row.
                if(!TextUtils.isEmpty(isPrimary ? primaryDevices.get(i).getPassword() : invitedDevices.get(i).getPassword()))
                {
                    cameraObject.setCameraPassword(isPrimary ? primaryDevices.get(i).getPassword() : invitedDevices.get(i).getPassword());
                }
                cameraObject.save();
            }
        }
     }

    /**
     * Picks the screen after a login that has cameras, marking the chosen camera active in the
     * local table. A non-empty last active device wins and leads to live video. Otherwise the
     * first primary device decides, then the first accepted invite, and an account whose invites
     * are all unaccepted goes to the invitation screen.
     */
    private Class<?> navigateAfterLogin(Parent loginParent)
    {
        Class<?> cls;
        // The last active device leads to live video even when no local row matches it; the row is
        // marked active only if found.
        if (!TextUtils.isEmpty(loginParent.getLastActiveDevice()))
        {
            List<RCameraObject> rCameraObjects = RCameraObject.find(RCameraObject.class, "camera_id= ?",
                    loginParent.getLastActiveDevice());
            if(rCameraObjects!=null && !rCameraObjects.isEmpty())
            {
                RCameraObject cameraObject =rCameraObjects.get(0);
                cameraObject.setActive(true);
                cameraObject.save();
            }

            cls = LiveVideoActivity.class;
        }

        else
        {
            if (loginParent.getPrimaryDevices().isEmpty() && loginParent.getInvitedDevices().isEmpty())
            {
                cls = InvitationActivity.class;
            }
            else if (loginParent.getPrimaryDevices().size() >= 1)
            {
                List<RCameraObject> rCameraObjects = RCameraObject.find(RCameraObject.class,"camera_id = ?",
                        loginParent.getPrimaryDevices().get(0).getDeviceId());
                if(!rCameraObjects.isEmpty())
                {
                    RCameraObject cameraObject = RCameraObject.find(RCameraObject.class,"camera_id = ?",
                            loginParent.getPrimaryDevices().get(0).getDeviceId()).get(0);
                    cameraObject.setActive(true);
                    cameraObject.save();
                    if (TextUtils.isEmpty(cameraObject.getBabyName()))
                    {
                        loginView.getSharedPref().setBooleanValue("isUnderCameraSetup", true);
                        cls = EditBabyProfileActivity.class;
                    }
                    else
                    {
                        cls = LiveVideoActivity.class;
                    }
                }
                else
                {
                    cls = LiveVideoActivity.class;
                }

            }
            else if (loginParent.getInvitedDevices().size() >= 1)
            {
                // Returns at the first accepted invite, marking its row active. The get(0) relies
                // on saveCamerasLocally having stored a row for each invited device earlier in the
                // same reply handler.
                for(InvitedDevice invitedDevice : loginParent.getInvitedDevices())
                {
                    if(invitedDevice.getAccepted())
                    {
                        RCameraObject cameraObject = RCameraObject.find(RCameraObject.class,"camera_id = ?",
                                invitedDevice.getDeviceId()).get(0);
                        cameraObject.setActive(true);
                        cameraObject.save();
                        return LiveVideoActivity.class;
                    }
                }
                cls = InvitationActivity.class;
            }
            else
            {
                cls = LiveVideoActivity.class;
            }
        }

        return cls;
    }

    /**
     * Returns true as soon as any invited device is not accepted, and false for an empty list.
     */
    private boolean isInvitationPending(Parent loginParent)
    {
        boolean isPending = false;
        for(InvitedDevice invitedDevice : loginParent.getInvitedDevices())
        {
            if(!invitedDevice.getAccepted())
            {
                isPending = true;
                break;
            }
        }
        return isPending;
    }

    /**
     * The Handler is created inside the Retrofit callback, which on Android runs on the main
     * thread, so navigation is posted there 4000 ms later. The anyInvitation extra tells the next
     * screen whether invites were found.
     */
    private void gotoInvitationScreen(final boolean anyInvites)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("anyInvitation", anyInvites);
                signUpView.goToNextScreen(InvitationActivity.class, bundle);
            }
        }, 4000L);
    }

    /**
     * Login screens pass only the email and password layouts; the name and phone layouts stay
     * unset, and the login branch of validateEntries never touches them.
     */
    @Override
    public void setTextInputLoginError(TextInputLayout tilEmail, TextInputLayout tilPassword)
    {
        this.tilEmail = tilEmail;
        this.tilPassword = tilPassword;
    }

    /**
     * Must be called by the signup screen before validateEntries, which calls setError on each of
     * these five layouts.
     */
    @Override
    public void setTextInputSignUpError(TextInputLayout tilEmail, TextInputLayout tilFirstName,
                                        TextInputLayout tilLastName, TextInputLayout tilPhoneNo,TextInputLayout tilPassword)
    {
        this.tilEmail = tilEmail;
        this.tilFirstName = tilFirstName;
        this.tilLastName = tilLastName;
        this.tilPhoneNo = tilPhoneNo;
        this.tilPassword = tilPassword;
    }
}
