/*
 * Drives camera setup: it connects to the entered camera through the camera SDK, waits for status
 * messages, then asks the server whether the device is known and registers it when needed.
 * validateAndGoToNextActivity stores the ID and starts the connection. SDK messages pass through
 * updateMsg and MsgHandler to checkCameraStatusAndPerformTask, which calls getDeviceInfoById on
 * the first online status. That reply leads to checkForValidResponse or straight to
 * registerCameraToServer, and a successful registration saves the camera locally through
 * setPreference. The SDK object lives in a static array shared by every instance, and the
 * constructor initialises the SDK before any connectToCamera call.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;
import fenviza.wearlesstech.com.fenviza.camerasdk.IAVListener;
import fenviza.wearlesstech.com.fenviza.models.LogoutModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.devicemodel.DeviceModelResponse;
import fenviza.wearlesstech.com.fenviza.models.registerdevicemodel.RegisterDeviceModel;
import fenviza.wearlesstech.com.fenviza.models.registerdevicemodel.RegisterDeviceRequestModel;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.PasswordGenerator;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.AlreadyRegisteredActivity;
import fenviza.wearlesstech.com.fenviza.views.EditBabyProfileActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.EnterCameraIDView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.APIError;
import fenviza.wearlesstech.com.fenviza.webservices.ErrorUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter to handle the business logic in EnterCameraIDActivity
 * Make changes on camera settings through SDK callback
 * Make network calls and wait for response
 * Invoke the result to the view.
 */
public class EnterCameraIDPresenter extends BasePresenter implements IAVListener, CallbackService.IEvent {

    /**
     * Account name used for every SDK connection and every setUserInfo call.
     */
    private final String cameraUser = "admin";
    private static final int MAX_NUM_CAM_OBJ = 2;
    /**
     * Static, so each new presenter overwrites slot 0 and all instances share one SDK object; the
     * code here reads and writes only index 0.
     */
    private static CamObj camObjs[] = new CamObj[MAX_NUM_CAM_OBJ];
    private static final String TAG = "EnterCameraIDPresenter";
    /**
     * Regenerated on each device-info reply; it is used both as the camera's new password and in
     * the registration request.
     */
    private String randomPassword;
    public RCameraObject activeCamera;
    /**
     * Password the server reports for a known device; it is applied to the SDK object when the
     * device is not on its default password.
     */
    private String passwordFromServer;
    private boolean isDefaultPassword;
    /**
     * Set by checkForValidResponse: false when the server reports the default password, true
     * otherwise.
     */
    private boolean isCameraRegistered;
    private EnterCameraIDView enterCameraIDView;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Set by validateAndGoToNextActivity. It is the device ID for all server calls and is compared
     * with the active camera on a wrong-password status.
     */
    private String cameraID;
    /**
     * Reset to 1 by connectToCamera and raised to 2 on the first online status, so later online
     * messages for the same connection are ignored. Example: connect sets 1, the first status 11
     * sees 1 < 2 and proceeds, the count becomes 2, and a second status 11 fails the check.
     */
    private int connectCount;
    /**
     * Counts connecting statuses in the Ethernet flow only; reset by connectToCamera.
     */
    private int connectingCount;
    /**
     * Setup flow given by the caller; compared with the one-key and Ethernet constants to pick
     * analytics events and to enable the connecting limit.
     */
    private int mWhichFlow;

    // Handles the device status messages posted from the camera SDK
    Handler MsgHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {

            // Only message ID 256 triggers work; the status itself is read from the SDK object,
            // not from the message payload.
            switch (msg.what) {
                case 256:
                    checkCameraStatusAndPerformTask();

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * The preference manager is taken from the view before initializeCameraParameters registers
     * this instance as listener on the shared SDK slot.
     */
    public EnterCameraIDPresenter(EnterCameraIDView enterCameraIDView, int whichFlow) {
        this.enterCameraIDView = enterCameraIDView;
        mWhichFlow = whichFlow;
        sharedPreferenceManager = enterCameraIDView.getSharedPrefManager();
        initializeCameraParameters();
    }

    /**
     * validation is done here. And connect to the camera if not empty
     *
     * @param cameraType
     */
    public void validateAndGoToNextActivity(String cameraType) {
        // TextUtils.isEmpty treats null and an empty string alike, so neither starts a connection.
        if (TextUtils.isEmpty(cameraType)) {
            enterCameraIDView.showToast(R.string.please_enter_camera_id, Toast.LENGTH_SHORT);
        } else {
            cameraID = cameraType;
            connectToCamera(cameraType);
        }
    }

    /**
     * Make the API call, which will ask the server to check this camera is registered or not
     */
    public void getDeviceInfoById() {
        // Needs cameraID to be set first; the ID is passed twice, together with the stored auth
        // token.
        Call<DeviceModelResponse> deviceModelResponseCall = APIConnector.getConnector().getDeviceInfoByID(cameraID, sharedPreferenceManager.getStringValue("authToken"), cameraID);
        deviceModelResponseCall.enqueue(new retrofit2.Callback<DeviceModelResponse>() {
            @Override
            public void onResponse(Call<DeviceModelResponse> call, Response<DeviceModelResponse> response) {
                if (response.body() != null) {
                    // success acknowledgment
                    randomPassword = PasswordGenerator.getRandomPassowrd(6);
                    // A fresh random password is made before checkForValidResponse, which may
                    // apply it to the camera and register with it.
                    checkForValidResponse(response.body());
                } else {
                    APIError apiError = ErrorUtils.parseError(response);
                    // An unknown device counts as unregistered only on a 404 whose message matches
                    // exactly, ignoring case. Any other error body shows an error and closes the
                    // dialog.
                    if (response.code() == 404 && "No device with the id".equalsIgnoreCase(apiError.getMessage())) {
                        // This path skips checkForValidResponse and registers straight away with a
                        // fresh password, after setting that password on the SDK object.
                        randomPassword = PasswordGenerator.getRandomPassowrd(6);
                        if (camObjs != null) {
                            camObjs[0].setUserInfo("", "", cameraUser, randomPassword);
                        }
                        registerCameraToServer(randomPassword);
                    } else {
                        enterCameraIDView.showToast(R.string.error_something_wrong, Toast.LENGTH_LONG);
                        enterCameraIDView.dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceModelResponse> call, Throwable t) {
                enterCameraIDView.showToast(R.string.error_something_wrong, Toast.LENGTH_LONG);
                enterCameraIDView.dismissProgressDialog();
            }
        });

    }

    /**
     * make API call to register the scanned camera
     *
     * @param randomPassword
     */
    private void registerCameraToServer(final String randomPassword) {
        // Builds the registration body from the entered ID, the chosen password and a fixed
        // manufacturer string.
        RegisterDeviceRequestModel registerDeviceRequestModel = new RegisterDeviceRequestModel();
        registerDeviceRequestModel.setDeviceId(cameraID);
        registerDeviceRequestModel.setPassword(randomPassword);
        registerDeviceRequestModel.setManufacturer("Cocoon");
        Call<RegisterDeviceModel> registerDeviceModelCall = APIConnector.getConnector().registerDevice(registerDeviceRequestModel, sharedPreferenceManager.getStringValue("authToken"), cameraID);
        registerDeviceModelCall.enqueue(new retrofit2.Callback<RegisterDeviceModel>() {
            @Override
            public void onResponse(Call<RegisterDeviceModel> call, Response<RegisterDeviceModel> response) {
                if (response.isSuccessful()) {
                    // store the camera locally and make it the active camera
                    setPreference(cameraID, response.body().getData().getDevice().getPassword());
                    enterCameraIDView.dismissProgressDialog();
                    // The camera is saved and the SDK shut down before the next screen opens; the
                    // funnel event is sent only for the one-key or Ethernet flow.
                    stopAndDisConnectCamera();
                    if (mWhichFlow == Constants.General.ONEKEY_FLOW) {
                        AmplitudeEvents.getInstance().trackFunnelEndEventTime("Setup_Wifi_Success", "funnel_setup_started");
                    } else if (mWhichFlow == Constants.General.ETHERNET_FLOW) {
                        AmplitudeEvents.getInstance().trackFunnelEndEventTime("Setup_Ethernet_Success", "funnel_setup_started");
                    }
                    enterCameraIDView.goToNextScreen(EditBabyProfileActivity.class, 0);
                    enterCameraIDView.showToast(R.string.camera_set, Toast.LENGTH_SHORT);
                } else if (response.code() == 409) {
                    enterCameraIDView.dismissProgressDialog();
                    if (mWhichFlow == Constants.General.ONEKEY_FLOW) {
                        AmplitudeEvents.getInstance().trackEvent("Setup_Wifi_Failed");
                    } else if (mWhichFlow == Constants.General.ETHERNET_FLOW) {
                        AmplitudeEvents.getInstance().trackEvent("Setup_Ethernet_Failed");
                    }
                    APIError apiError = ErrorUtils.parseError(response);
                    if (enterCameraIDView != null) {
                        enterCameraIDView.showAlertDialog(apiError.getMessage());
                    }
                } else {
                    enterCameraIDView.dismissProgressDialog();
                    enterCameraIDView.showToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<RegisterDeviceModel> call, Throwable t) {
                // Records the failed-setup event for the current flow before showing the generic
                // error.
                if (mWhichFlow == Constants.General.ONEKEY_FLOW) {
                    AmplitudeEvents.getInstance().trackEvent("Setup_Wifi_Failed");
                } else if (mWhichFlow == Constants.General.ETHERNET_FLOW) {
                    AmplitudeEvents.getInstance().trackEvent("Setup_Ethernet_Failed");
                }
                enterCameraIDView.showToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
                enterCameraIDView.dismissProgressDialog();
            }
        });
    }


    /**
     * This method checks for valid response. If the received response is invalid then an alert is shown.
     *
     * @param deviceModelResponse - device info response from the server
     */
    private void checkForValidResponse(DeviceModelResponse deviceModelResponse) {
        if (deviceModelResponse.getSuccess()) {
            // Valid device id
            DeviceModelResponse.Data deviceInfo = deviceModelResponse.getData();
            DeviceModelResponse.Data.Device device = deviceInfo.getDevice();
            passwordFromServer = device.getPassword();
            isDefaultPassword = device.isDefaultPassword();
            // A device still on its default password is treated as new: the random password goes
            // to the SDK object and is registered. Otherwise the server's password is applied and
            // the user is sent to the already-registered screen.
            if (isDefaultPassword) {
                isCameraRegistered = false;
                if (camObjs != null) {
                    camObjs[0].setUserInfo("", "", cameraUser, randomPassword);
                }
                registerCameraToServer(randomPassword);
            } else {
                // Already registered.
                isCameraRegistered = true;
                if (camObjs != null) {
                    camObjs[0].setUserInfo("", "", cameraUser, passwordFromServer);
                    stopAndDisConnectCamera();
                    enterCameraIDView.dismissProgressDialog();
                    enterCameraIDView.goToNextScreen(AlreadyRegisteredActivity.class, 0);
                } else {
                    // When the SDK object array is absent, all stored preferences are cleared and
                    // the user goes back to the sign-in screen with a not-authorised message.
                    enterCameraIDView.showToast(R.string.not_authorised, Toast.LENGTH_SHORT);
                    sharedPreferenceManager.clearSharedPreference();
                    enterCameraIDView.goToNextScreen(SocialLoginSignupActivity.class, 0);
                }
            }
        } else {
            // Invalid device id
            enterCameraIDView.dismissProgressDialog();
            enterCameraIDView.showInvalidDeviceIDAlert(0);
        }
    }

    /**
     * Setting the active camera to present camera.
     * If another camera is already active then that is made inactive.
     *
     * @param cameraID
     * @param cameraPassword
     */
    private void setPreference(String cameraID, String cameraPassword) {
        // Every other camera that is currently active is deactivated.
        List<RCameraObject> activeCameras = RCameraObject.find(RCameraObject.class, "is_active = ? and camera_id != ?", "1", cameraID);
        // Each deactivated row is saved at once, so after the loop no camera other than cameraID
        // is marked active in the table.
        for (RCameraObject oldactiveCamera : activeCameras) {
            oldactiveCamera.setActive(false);
            oldactiveCamera.save();
        }

        List<RCameraObject> cameraObjects = RCameraObject.find(RCameraObject.class, "camera_id = ?", cameraID);
        // An unknown ID gets a new row that is active, primary, accepted and has notifications on.
        // An existing row is reused, made active and given the new password.
        if (cameraObjects.isEmpty()) {
            RCameraObject cameraObject = new RCameraObject();
            cameraObject.setCameraId(cameraID);
            cameraObject.setActive(true);
            cameraObject.setPrimary(true);
            cameraObject.setAccepted(true);
            cameraObject.setNotificationStatus(true);
            cameraObject.setCameraPassword(cameraPassword);
            cameraObject.save();

            // The public activeCamera field is set in both branches.
            activeCamera = cameraObject;
        } else {
            // Repeats the lookup and takes the first match; the primary, accepted and notification
            // flags of an existing row stay as they were.
            activeCamera = RCameraObject.find(RCameraObject.class, "camera_id = ?", cameraID).get(0);
            activeCamera.setActive(true);
            activeCamera.setCameraPassword(cameraPassword);
            activeCamera.save();
        }
    }

    /**
     * This method calls makes connection to camera
     *
     * @param deviceId -> device id is required here.
     */
    public void connectToCamera(String deviceId) {
        // Both counters are reset here, so each connection attempt starts with a fresh online
        // check and a fresh connecting limit.
        connectingCount = 0;
        if (camObjs != null) {
            connectCount = 1;
            camObjs[0].setDid(deviceId);
            camObjs[0].setUser(cameraUser);
            // This first password is what cameraConnectionTimeout later compares against to choose
            // between the retry popup and the already-registered screen.
            camObjs[0].setPwd("123456");
            camObjs[0].setName("abcd");
            // Only starts the attempt; all results come back through updateMsg.
            camObjs[0].connectDev();
        }
    }

    /**
     * initializing the camera SDK, the camera object and its listeners.
     */
    public void initializeCameraParameters() {
        // The SDK API is initialised before the CamObj is created and before this presenter
        // becomes both its AV listener and the SDK event callback.
        CamObj.initAPI(AppController.getInstance().getPackageName());
        camObjs[0] = new CamObj();
        camObjs[0].regAVListener(EnterCameraIDPresenter.this);
        CallbackService.setEventInterface(this);

        for (CamObj camObj : camObjs) {
        }
    }

    /**
     * Stops all the connection and resources of the camera.
     * All feeds and connections will be closed when this method is called
     */
    public void stopAndDisConnectCamera() {
        // Also de-initialises the SDK API, unlike disconnectCamera, which only drops the device
        // link.
        if (camObjs != null) {
            camObjs[0].stopTalk(); // stop talk back
            camObjs[0].stopAudio(); // stop audio
            camObjs[0].disconnectDev(); // ** Need to disconnect device
            CamObj.deinitAPI(); // ** Need to deinit SDK API
        }
    }


    /**
     * Video frames, audio level and SDK events are not used on this screen; only updateMsg has a
     * body.
     */
    @Override
    public void updateFrameInfo(Object camera, int nWidth, int nHeigh) {
    }

    @Override
    public void updateBmpFrame(Object camera, byte[] bmp, Bitmap mp) {

    }

    @Override
    public void updateMsg(Object camera, int nMsgId, byte[] pMsg, int nMsgSize, int arg) {
        // Copies the message ID and raw payload into a Handler message, so the status check runs
        // on the handler's thread.
        Message msg = MsgHandler.obtainMessage();
        msg.what = nMsgId;
        msg.obj = pMsg;
        MsgHandler.sendMessage(msg);
    }

    @Override
    public void getAudioValue(int db) {
    }

    @Override
    public void onEvent(String pDID, int nEventType, int pUserData) {

    }

    /**
     * This will check when camera is connected, how to proceed further
     * If error occurs immediately, it will be taken care
     * If connection timeout is another case to be handle, this will call time out method
     */
    private void checkCameraStatusAndPerformTask() {
        // The status comes from the SDK object; statuses not matched below are ignored.
        int msgParam = camObjs[0].getStatus();
        camObjs[0].getDid();

        if (msgParam == 0) {
            // connecting
            if (mWhichFlow == Constants.General.ETHERNET_FLOW) {
                // Example: three connecting statuses in a row give counts 1, 2 and 3, and the
                // third one calls cameraConnectionTimeout.
                connectingCount++;
                if (connectingCount >= 3)
                    cameraConnectionTimeout();
            }
        } else if (msgParam == 8) {
            // wrong password
            if (getActiveCam() != null && cameraID.equals(getActiveCam().getCameraId())) {
                disconnectCamera();
                camObjs[0].setPwd(getActiveCam().getCameraPassword());
                camObjs[0].connectDev();
            } else {
                stopAndDisConnectCamera();
                enterCameraIDView.dismissProgressDialog();
                enterCameraIDView.goToNextScreen(AlreadyRegisteredActivity.class, 0);
            }
        } else if (msgParam == 5) {
            showCameraConnectionFailError(R.string.invalid_device_id); //for invalid ddns, did
        } else if (msgParam == 7 ||
                msgParam == 3 ||
                msgParam == 6 ||
                msgParam == 10) {
            // These statuses end the attempt the same way as the Ethernet connecting limit.
            cameraConnectionTimeout();
        } else if (msgParam == 11) {
            // online
            if (connectCount < 2) {
                // Both setup flags are written before the next step is chosen.
                sharedPreferenceManager.setBooleanValue("isOneKeyDone", true);
                sharedPreferenceManager.setBooleanValue("cameraSetUpDone", true);
                RCameraObject activePrimaryCamera = getActiveCam();

                // When the locally active camera is flagged as reset, the app goes straight to
                // live video with no server call; otherwise the server is asked about the device.
                if (activePrimaryCamera != null && activePrimaryCamera.isCameraReset()) {
                    stopAndDisConnectCamera();
                    enterCameraIDView.goToNextScreen(LiveVideoActivity.class, 0);
                } else {
                    getDeviceInfoById();
                }
                connectCount++;
            }
        }
    }

    /**
     * Gives toast popup for the camera connection failed
     */
    private void cameraConnectionTimeout() {
        stopAndDisConnectCamera();
        enterCameraIDView.dismissProgressDialog();
        // Reads the SDK password after disconnecting. If it is still the one set by
        // connectToCamera, the retry popup shows; if the wrong-password branch replaced it with
        // the stored password, the user goes to the already-registered screen.
        if(camObjs[0].getPwd().equals("123456"))
            enterCameraIDView.showToastPopup();
        else
        enterCameraIDView.goToNextScreen(AlreadyRegisteredActivity.class, 0);
    }

    /**
     * Toast for specific errors like invalid device id
     */
    private void showCameraConnectionFailError(int message) {
        enterCameraIDView.dismissProgressDialog();
        // message is a string resource ID, as passed for the invalid-device-ID status.
        enterCameraIDView.showInvalidDeviceIDAlert(message);
        disconnectCamera();
    }

    /**
     * Drops the device link and hides progress but keeps the SDK initialised, so connectDev can
     * run again, as the wrong-password retry does.
     */
    public void disconnectCamera() {
        enterCameraIDView.dismissProgress();
        camObjs[0].disconnectDev();
    }

    /**
     * Returns null until validateAndGoToNextActivity has stored an ID.
     */
    public String getCameraId() {
        return cameraID;
    }

    public void logout() {
        Call<LogoutModel> logoutModelCall = APIConnector.getConnector().logout(sharedPreferenceManager.getStringValue("authToken"));
        logoutModelCall.enqueue(new retrofit2.Callback<LogoutModel>() {
            @Override
            public void onResponse(Call<LogoutModel> call, Response<LogoutModel> response) {
                // A null body is parsed as an API error and its message shown in an alert; a
                // non-null body gives a success or failure toast based on the HTTP status.
                if (response.body() != null) {
                    // success acknowledgment
                    if (response.isSuccessful()) {
                        enterCameraIDView.closeSetupFlow();
                        enterCameraIDView.showToast(R.string.logout_success, Toast.LENGTH_SHORT);
                    } else {
                        enterCameraIDView.showToast(R.string.logout_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    APIError apiError = ErrorUtils.parseError(response);
                    if (enterCameraIDView != null) {
                        enterCameraIDView.showAlertDialog(apiError.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<LogoutModel> call, Throwable t) {
                enterCameraIDView.showToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
            }
        });
    }
}
