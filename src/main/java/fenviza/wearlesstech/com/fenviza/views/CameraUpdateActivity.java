/*
 * Runs a camera firmware update from a single screen. It finds the camera on the local network,
 * has the presenter download the firmware, pushes the file to the camera's IP, waits for the
 * camera to reboot, and then reconnects to read back the installed version. A LAN search started
 * in onCreate fills cameraIpMap through onLANSearch, and the start button only proceeds once the
 * camera's DID has an IP there. The presenter calls back through the download, connection, result
 * and version listener methods, and presenter.FIRMWARE_STATE tells onCameraConnected whether to
 * send the file or ask for the version. Timers pace the progress bar, the reboot wait and the
 * verify timeout; failures fall back to reporting the update to the server, and success swaps in
 * the firmware_updated layout.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;
import fenviza.wearlesstech.com.fenviza.presenter.CameraUpdatePresenter;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.ClearNotificationService;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.FirmwareUpdateScheduler;
import fenviza.wearlesstech.com.fenviza.utility.FirmwareUpdateTask;
import fenviza.wearlesstech.com.fenviza.utility.MovementCheck;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.TextUtility;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraConnectionListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraUpdateView;
import fenviza.wearlesstech.com.fenviza.views.interfaces.UpdateResponseListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.VersionListener;

import com.p2p.MSG_GET_CURRENT_WIFI_RESP;
import com.p2p.SEARCH_RESP;
import com.p2p.SEP2P_RESULT_WIFI_INFO;

import java.io.File;
import java.util.HashMap;

/**
 * Serves as the view for CameraUpdatePresenter and as the listener for downloads, camera
 * connections, LAN search results and version reports. All of these callbacks write to the same
 * view fields, which initErrorView and the success path rebind after replacing the layout.
 */
@SuppressWarnings({"deprecation", "SpellCheckingInspection"})
public class CameraUpdateActivity extends BaseActivity implements View.OnClickListener, UpdateResponseListener, CameraConnectionListener, CameraUpdateView, CallbackService.ILANSearch, VersionListener {
    // Outcome code read by the back button and the go-to-live buttons. It stays -1 until
    // initSuccessView sets FIRMWARE_SUCCESS or a connection error in initErrorView sets
    // FIRMWARE_FAILED_CHECK; any other value makes them hand -1 and nulls to the presenter.
    private int updateRequestCode = -1;
    private TextView txtUpdateDescription, txtNewVersion, txtCurrentVersion, txtCameraId, txtBeginNow;
    private String cameraId, currentVersion, updatedVersion;
    private SharedPreferenceManager preferenceManager;
    private Button btnStartSetup;
    private LinearLayout llStartSetup;
    private ProgressBar pbDownloadStatus;
    private File outputMediaFile;
    private String fileName;
    // True while a download or install is under way; set in onDownloadStart and cleared by the
    // error views, noInternetError, onFinish and the success path. While it is true after an
    // update was initiated, onBackPressed only stops the search.
    private boolean updateStarted;
    // Last error body from onFirmwareUpdateError, passed to the presenter when the user leaves
    // after a failed check.
    private String firmwareFailedReason = "";
    private TextView errorTitle;
    private TextView msgText;
    private TextView okText;
    private RelativeLayout firmwareUpdateErrorFullView;
    private ProgressDialog progressDialog;
    private ProgressDialogUtility progressDialogUtility;
    private CameraUpdatePresenter presenter;
    private static final String PROD_FLAVOUR = "production";
    private static final String TAG = "CameraUpdateActivityLog";


    // key = did, value = IpAddress
    private HashMap<String, String> cameraIpMap = new HashMap<>();
    private static final String STAGING_FLAVOUR = "staging";
    private static final String DEV_FLAVOUR = "dev";
    // Static flag that is true only between onResume and onPause, so other code can tell whether
    // this screen is in the foreground.
    public static boolean isAtCameraUpdate = false;
    private static final int WHAT_SEARCH_ON_LAN = 1;
    private CamObj currentCameraIns;
    // Set by onCameraConnected and cleared on disconnect, on connection error and on a timed-out
    // request; the verify timeout retries only while it is true.
    private boolean isCameraConnected = false;
    // Drives the progress bar; startProgress cancels the previous one, so only one such timer runs
    // at a time.
    private CountDownTimer progressCounter;
    // Reboot wait started after a timed-out request; cancelled in onDestroy so
    // verifyFirmwareVersion does not run after the screen is gone.
    private CountDownTimer rebootCounter;
    // Limits the verify timeout to one extra 30 second wait.
    private boolean isVersionRetried = false;
    // Set once onGetVersion settles the outcome, after which the verify timer's onFinish does
    // nothing.
    private boolean isVerifyingProcessed = false;
    // Index from the presenter of the next camera needing an update, -1 if none; handed back to
    // the caller as the "position" extra.
    private int nextCameraIndexForUpdate;
    // Stays true until the start button actually launches an update; onBackPressed lets the normal
    // back action run only while it is true.
    private boolean isFirmwareInitiated = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("firmware_update_screen");
        setContentView(R.layout.activity_camera_update);

        // The presenter gets the application's shared camera handler; the handler is fetched again
        // before each new camera connection.
        presenter = new CameraUpdatePresenter(this, ((AppController) getApplicationContext()).getCameraHandler());


        intiViews();


        // The SDK is set up with the package name before the LAN search starts, since the search
        // also goes through CamObj.
        initializeCameraParameters();
        searchCameraOnLocalNetwork();
    }


    private void intiViews() {
        setToolBar(getString(R.string.camera_update), true);

        progressDialogUtility = new ProgressDialogUtility(this);

        // Not cancelable by touching outside or pressing back; dismissProgress and
        // updateProgressMsg change or close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait_verifying_installation));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        firmwareUpdateErrorFullView = findViewById(R.id.errorView);
        // Returning true consumes every touch on the error overlay, so the controls underneath
        // can't be pressed while it is visible.
        firmwareUpdateErrorFullView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        errorTitle = findViewById(R.id.title);
        msgText = findViewById(R.id.msgText);

        okText = findViewById(R.id.txtOkay);
        okText.setOnClickListener(this);


        txtUpdateDescription = findViewById(R.id.txtUpdateDescription);
        txtNewVersion = findViewById(R.id.txtNewVersion);
        txtCurrentVersion = findViewById(R.id.txtCurrentVersion);
        txtCameraId = findViewById(R.id.txtCameraId);
        txtBeginNow = findViewById(R.id.txtBeginNow);

        btnStartSetup = findViewById(R.id.btnStartSetup);
        btnStartSetup.setOnClickListener(this);
        llStartSetup = findViewById(R.id.llStartSetup);
        llStartSetup.setOnClickListener(this);

        pbDownloadStatus = findViewById(R.id.pbDownloadStatus);

        // The versions, camera DID and firmware file name all come from the launching intent;
        // currentVersion is later compared with the version the camera reports.
        currentVersion = getIntent().getStringExtra("current_version");
        txtCurrentVersion.setText(String.format(getString(R.string.version_number), currentVersion));

        updatedVersion = getIntent().getStringExtra("new_version");
        txtNewVersion.setText(String.format(getString(R.string.downloading_version), updatedVersion));

        cameraId = getIntent().getStringExtra("cameraId");
        txtCameraId.setText(cameraId);

        // Local file that the presenter downloads the firmware into.
        outputMediaFile = AWSUtils.getInstance().getOutputMediaFile(getString(R.string.app_name));

        preferenceManager = SharedPreferenceManager.getInstance(this);

        fileName = getIntent().getStringExtra("firmware_update_filename");

        // The dialog covers the screen for 5 seconds (5000 ms, ticking every 1000 ms with no tick
        // work) while the LAN search reports cameras; onFinish only dismisses it and does not look
        // at the results.
        progressDialogUtility.showProgressDialogWithText(getString(R.string.initializing_firmware_update));

        //wait for couple of second to scan the camera
        CountDownTimer mCountDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                CocoonLog.i(TAG, "ip scanning completed...");
                progressDialogUtility.dismissProgressDialogWithText();
            }
        }.start();

    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnStartSetup:
            case R.id.llStartSetup:
                // The error text names the Wi-Fi SSID only when this camera is the primary active
                // camera and the phone's current Wi-Fi matches a known network with a non-empty
                // SSID; in every other case a generic same-network phrase is used.
                String notSameWifiMessage = "";
                MSG_GET_CURRENT_WIFI_RESP currentWifiInfo = CocoonCameraInfo.getInstance().getCurrentConnectedWifiInfo();
                if (CocoonCameraInfo.getInstance().getPrimaryActiveCamera().getCameraId().equals(cameraId)
                        && currentWifiInfo != null) {
                    SEP2P_RESULT_WIFI_INFO currentPlayingCamera = CocoonCameraInfo.getInstance().getCurrentWifiInfo(currentWifiInfo.getChSSID());
                    if (currentPlayingCamera != null &&
                            !TextUtils.isEmpty(currentPlayingCamera.getSSID())) {
                        notSameWifiMessage = String.format(getString(R.string.not_same_wifi_error), currentPlayingCamera.getSSID());
                    } else {
                        notSameWifiMessage = String.format(getString(R.string.not_same_wifi_error), getString(R.string.same_network));
                    }
                } else {
                    notSameWifiMessage = String.format(getString(R.string.not_same_wifi_error), getString(R.string.same_network));
                }
                // The update starts only if the LAN search has mapped this cameraId to a non-empty
                // IP; every other case shows the not-same-Wi-Fi alert, which also stops the
                // search.
                if (cameraIpMap != null && cameraIpMap.size() > 0) {
                    if (cameraIpMap.containsKey(cameraId)) {
                        String cameraIpAddress = cameraIpMap.get(cameraId);
                        if (!TextUtils.isEmpty(cameraIpAddress)) {
                            // Marks the update as initiated, which changes what back does, and
                            // stores the start time that onGetVersion later uses to close the
                            // funnel event.
                            isFirmwareInitiated = false;
                            getSharedPref().setLongValue("funnel_firmware_update", System.currentTimeMillis());
                            AmplitudeEvents.getInstance().trackFunnelStartEventTime("Firmware_Local_Update_Started");
                            Analytics.trackEvent("click_event", "start_ota_update");
                            presenter.startUpdate(this, fileName, outputMediaFile);
                        } else {
                            updateFirmwareErrorView(getString(R.string.alert), notSameWifiMessage);
                        }
                    } else {
                        updateFirmwareErrorView(getString(R.string.alert), notSameWifiMessage);
                    }
                } else {
                    updateFirmwareErrorView(getString(R.string.alert), notSameWifiMessage);
                }

                break;
            // Dismissing the alert keeps the user on this screen only when it showed the
            // firmware_ip_error message; any other message ends the screen with
            // FIRMWARE_FAILED_RETRY.
            case R.id.txtOkay:
                firmwareUpdateErrorFullView.setVisibility(View.GONE);
                if (!msgText.getText().toString().equals(getString(R.string.firmware_ip_error))) {
                    setResult(Constants.AppStateResultCode.FIRMWARE_FAILED_RETRY);
                    finish();
                }
                break;
            // Leaving for live view resets the camera instance and reports the outcome. Only a
            // failed check passes its code, reason and camera id; success and an unset code both
            // pass -1 with nulls.
            case R.id.btnGotoLiveStream:
            case R.id.llGotoLiveStream:
                Analytics.trackEvent("click_event", "goto_live_screen");
                presenter.resetCameraInstance();

                if (updateRequestCode == Constants.AppStateResultCode.FIRMWARE_FAILED_CHECK) {
                    Analytics.trackEvent("click_event", "firmware_update_failed_on_camera_update");
                    presenter.onFirmwareUpdate(this, updateRequestCode, firmwareFailedReason, cameraId);
                } else if (updateRequestCode == Constants.AppStateResultCode.FIRMWARE_SUCCESS) {
                    Analytics.trackEvent("click_event", "firmware_update_success_on_camera_update");
                    presenter.onFirmwareUpdate(this, -1, null, null);
                } else {
                    presenter.onFirmwareUpdate(this, -1, null, null);
                }
                break;

        }
    }

    @Override
    public void onDownloadStart() {
        // Removes the toolbar back option and hides the start controls so the update can't be
        // started twice.
        setToolBar(getString(R.string.camera_update), false, null, -1);
        updateStarted = true;
        pbDownloadStatus.setVisibility(View.VISIBLE);
        llStartSetup.setVisibility(View.GONE);
        btnStartSetup.setVisibility(View.GONE);
    }


    @Override
    public void onDownloadError() {
        updateStarted = false;
        updateFirmwareErrorView(getString(R.string.failure), getString(R.string.update_failed));
    }

    @Override
    public void onDownloadProgressChange(long bytesCurrent, long bytesTotal) {
        // The presenter turns the byte counts into the bar's progress value.
        pbDownloadStatus.setProgress(presenter.getProgress(bytesCurrent, bytesTotal));
    }

    @Override
    public void onDownloadInProgress() {
        txtNewVersion.setVisibility(View.VISIBLE);
        txtBeginNow.setVisibility(View.GONE);
    }

    // After the download, the bar restarts as a 100 second timer, the state becomes SENDING_FILE
    // and a fresh handler is fetched. The onCameraConnected that follows therefore sends the file.
    @Override
    public void onDownloadComplete() {
        resetProgress();
        startProgress(100000);
        txtNewVersion.setText(R.string.upgrading_your_camera);
        presenter.FIRMWARE_STATE = CameraUpdatePresenter.SENDING_FILE;
        presenter.mCameraHandler = ((AppController) getApplicationContext()).getCameraHandler();
        presenter.createConnectionWithCamera(this, cameraId, this);
    }

    @Override
    public void stopPlayBack() {
        // Stops the playback service only when getPlaybackIntent returns one.
        Intent intent = getPlaybackIntent();
        if (intent != null)
            stopService(intent);
    }

    @Override
    public ProgressBar getProgressDialog() {
        return pbDownloadStatus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAtCameraUpdate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAtCameraUpdate = false;
    }

    @Override
    protected void onDestroy() {
        // Only the reboot timer is cancelled here.
        if (rebootCounter != null) {
            rebootCounter.cancel();
        }
        super.onDestroy();
    }

    // A timed-out request is taken as the camera rebooting with the new firmware: the connection
    // is dropped, and after 100 seconds the version is read back. Any other error shows the
    // response body as a failure.
    @Override
    public void onFirmwareUpdateError(Context context, boolean isRequestTimedOut, String jsonResponse) {
        CocoonLog.e(TAG, "onFirmwareUpdateError :" + jsonResponse);
        firmwareFailedReason = jsonResponse;

        if (isRequestTimedOut) {
            presenter.resetCameraInstance();

            isCameraConnected = false;
            txtNewVersion.setText(getString(R.string.start_rebooting_camera));

            //wait for the camera to reboot before verifying the installed version
            rebootCounter = new CountDownTimer(100000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    resetProgress();
                    verifyFirmwareVersion();

                    Log.e(TAG, "time out  process completed...");
                }
            }.start();


        } else {
            updateFirmwareErrorView(getString(R.string.failure), firmwareFailedReason);
        }

    }


    // Repeats the send path of onCameraConnected. It needs currentCameraIns from an earlier
    // connection and uses whatever IP the LAN map holds for the camera, which can be null.
    @Override
    public void retryFirmwareApi() {
        String cameraIPAddress = cameraIpMap.get(cameraId);
        CocoonLog.i(TAG, "RETRY API: " +
                cameraId + " Connected and found ip address: " + cameraIPAddress);

        FirmwareUpdateTask task = new FirmwareUpdateTask(this, getString(R.string.app_name),
                currentCameraIns.getPwd());
        String formatUrl = String.format(getString(R.string.update_firmware_url), cameraIPAddress);
        task.execute(formatUrl);
    }


    @Override
    public void onCameraConnected(CamObj camObj) {
        currentCameraIns = camObj;
        CocoonLog.i(TAG, "FIRMWARE_STATE> " + presenter.FIRMWARE_STATE);
        isCameraConnected = true;
        // The presenter state picks the action on connect: SENDING_FILE posts the firmware to the
        // camera's IP with its password through FirmwareUpdateTask, 3 asks the presenter for the
        // version callback, and other states only record the connection.
        switch (presenter.FIRMWARE_STATE) {
            case CameraUpdatePresenter.SENDING_FILE: {
                String cameraIPAddress = cameraIpMap.get(cameraId);
                CocoonLog.i(TAG,
                        "Camera: " +
                                cameraId + " Connected and found ip address: " + cameraIPAddress);
                FirmwareUpdateTask task = new FirmwareUpdateTask(this, getString(R.string.app_name),
                        currentCameraIns.getPwd());
                // The update URL template is filled with the camera's LAN IP, and the task is
                // given this activity as its first argument.
                String formatUrl = String.format(getString(R.string.update_firmware_url), cameraIPAddress);
                task.execute(formatUrl);
                break;
            }

            case 3:
                presenter.getVersionCallBack();
                break;

        }
    }


    @Override
    public void onCameraDisConnected(CamObj tempCamObj) {

        // Any disconnect ends the flow on the connection-error view, which through initErrorView
        // and showErrorView also starts the server-side update.
        isCameraConnected = false;
        CocoonLog.e(TAG, "onCameraDisConnected: " + presenter.isCamUpdatedSuccessfully);
        initErrorView(getString(R.string.connection_error));
        presenter.resetCameraInstance();
    }

    @Override
    public void onCameraConnectionError() {
        isCameraConnected = false;
        CocoonLog.e(TAG, "onCameraConnectionError: ");
        // A connection failure while sending is treated like a request timeout: the reboot
        // progress starts and the presenter gets the same "request timeout" status that onResult
        // checks for. In other states the error is only logged.
        if (presenter.FIRMWARE_STATE == CameraUpdatePresenter.SENDING_FILE) {
            CocoonLog.e(TAG, "FIRMWARE_STATE: SENDING_FILE FAILED");
            presenter.resetCameraInstance();
            startProgress(100000);
            txtNewVersion.setText(R.string.start_rebooting_camera);
            String status = "request timeout";
            presenter.onResult(this, status, updatedVersion, cameraId);
        }
    }

    @Override
    public void onResult(String jsonResponse) {
        // A trimmed body of "var UpdateRet=0;" or the exact text "request timeout" starts the 100
        // second reboot progress. Every response, empty ones included, then goes on to the
        // presenter.
        if (!TextUtils.isEmpty(jsonResponse) && (jsonResponse.trim().equals("var UpdateRet=0;") || jsonResponse.equals("request timeout"))) {
            startProgress(100000);
            txtNewVersion.setText(R.string.start_rebooting_camera);
        }
        presenter.onResult(this, jsonResponse, updatedVersion, cameraId);
    }


    @Override
    public void resetProgress() {
        pbDownloadStatus.setProgress(0);
    }

    @Override
    public void showDialogForOtherDevices() {
        // A result of -1 means no other primary camera needs an update, so the scheduled reminder
        // is cleared; otherwise the user is offered the next camera.
        nextCameraIndexForUpdate = presenter.isUpdateAvailableForPrimaryCameras();
        CocoonLog.e(TAG, "nextCameraIndexForUpdate > " + nextCameraIndexForUpdate);
        if (nextCameraIndexForUpdate == -1) {
            onCountDownEnds();
        } else {
            DialogInterface.OnClickListener negativeClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    };

            DialogInterface.OnClickListener positiveClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            // Finishing with RESULT_OK and the index lets the caller open the
                            // update for that camera.
                            intent.putExtra("position", nextCameraIndexForUpdate);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    };
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme))
                    .setMessage(R.string.firmware_update_available_for_next_camera)
                    .setNegativeButton(getString(R.string.not_now), negativeClickListener)
                    .setPositiveButton(getString(R.string.update_lowercase), positiveClickListener)
                    .show();
        }

    }

    @Override
    public void dismissProgress() {
        // Does nothing once the activity is finishing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void updateProgressMsg(String msg) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage(msg);
        }
    }

    @Override
    public void initSuccessView() {
        // Runs after setContentView(firmware_updated), so the ids looked up here belong to the new
        // layout. The success code set here is what back and go-to-live report.
        updateRequestCode = Constants.AppStateResultCode.FIRMWARE_SUCCESS;
        setToolBar(getString(R.string.camera_update), false);
        findViewById(R.id.btnGotoLiveStream).setOnClickListener(this);
        findViewById(R.id.llGotoLiveStream).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtCameraId)).setText(cameraId);
        ((TextView) findViewById(R.id.txtCameraUpdateStatus)).setText(getString(R.string.camera_firmware_update_successfully));
        ((TextView) findViewById(R.id.txtCurrentVersion)).setText(String.format(getString(R.string.version_number), updatedVersion));
        // Reports the camera's new firmware to the server.
        presenter.sendFirmwareUpdateToServer(cameraId);
        TextView txtError = findViewById(R.id.txtOnError);
        txtError.setText(presenter.getUpdateUsText(this, getString(R.string.update_contact_us)),
                TextView.BufferType.SPANNABLE);
        txtError.setMovementMethod(new MovementCheck());
    }

    // Swaps in the firmware_updated layout and rebinds the overlay fields to its views, since the
    // old views are gone. A connection_error message marks the check as failed and shows the
    // alert, which starts the server update through showErrorView; any other message starts it
    // directly.
    private void initErrorView(String statusMsg) {
        if (statusMsg.equalsIgnoreCase(getString(R.string.connection_error))) {
            AmplitudeEvents.getInstance().trackEvent("Firmware_Local_Update_Timeout");
        } else if (statusMsg.equalsIgnoreCase(getString(R.string.update_unsuccessful))) {
        }
        updateStarted = false;
        setContentView(R.layout.firmware_updated);
        setToolBar(getString(R.string.camera_update), false);
        findViewById(R.id.btnGotoLiveStream).setOnClickListener(this);
        findViewById(R.id.llGotoLiveStream).setOnClickListener(this);
        firmwareUpdateErrorFullView = findViewById(R.id.localUpdateErrorView);
        errorTitle = (TextView) findViewById(R.id.title);
        msgText = (TextView) findViewById(R.id.msgText);
        okText = (TextView) findViewById(R.id.txtOkay);
        okText.setOnClickListener(this);
        ((TextView) findViewById(R.id.txtCameraId)).setText(cameraId);
        ((TextView) findViewById(R.id.txtCameraUpdateStatus)).setText(getString(R.string.firmware_ip_error));
        ((TextView) findViewById(R.id.txtCurrentVersion)).setText(String.format(getString(R.string.version_number), updatedVersion));
        ((TextView) findViewById(R.id.txtCurrentVersion)).setVisibility(View.GONE);
        if (statusMsg.equals(getString(R.string.connection_error))) {
            updateRequestCode = Constants.AppStateResultCode.FIRMWARE_FAILED_CHECK;
            ((ImageView) findViewById(R.id.camCheck)).setImageResource(R.drawable.icon_invalid_password);
            initTermsAndPrivacy((TextView) findViewById(R.id.txtCameraUpdateStatus), statusMsg);
            updateFirmwareErrorView(getString(R.string.alert), getString(R.string.firmware_ip_error));

        } else {
            ((ImageView) findViewById(R.id.camCheck)).setImageResource(0);
            performUpdateFromServer();

        }
        ((TextView) findViewById(R.id.txtOnError)).setVisibility(View.GONE);
    }


    // Sets the message as spannable text built by the presenter and attaches MovementCheck so the
    // spans can react to touches.
    private void initTermsAndPrivacy(TextView txtView, String statusMsg) {
        String termsAndPrivacy = statusMsg;
        txtView.setText(presenter.getUpdateUsText(this, termsAndPrivacy),
                TextView.BufferType.SPANNABLE);
        txtView.setMovementMethod(new MovementCheck());
    }


    @Override
    public void onCountDownEnds() {
        // Cancels the scheduled update reminder, records it as unset and asks
        // ClearNotificationService to clear notification ID 200.
        FirmwareUpdateScheduler fus = new FirmwareUpdateScheduler(getApplicationContext());
        fus.cancelScheduler();
        getSharedPref().setBooleanValue("is_update_scheduler_set", false);
        Intent intent = new Intent(this, ClearNotificationService.class);
        intent.putExtra("ID", 200);
        startService(intent);

    }

    // Restores the toolbar back option and reports a no-connection failure with the firmware file
    // name to the server.
    @Override
    public void noInternetError() {
        updateStarted = false;
        setToolBar(getString(R.string.camera_update), true);
        presenter.sendFirmwareErrorUpdateToServer(cameraId, getString(R.string.no_connection_error), fileName);
    }

    @Override
    public void onDeviceNotOnWifi() {
        presenter.sendFirmwareErrorUpdateToServer(cameraId, getString(R.string.no_connection_error), fileName);
    }

    // Stops the search and shows firmware_ip_error, which also starts the server-side update.
    @Override
    public void onFinish() {
        stopSearchForCamera();
        updateStarted = false;
        updateFirmwareErrorView(getString(R.string.failure), getString(R.string.firmware_ip_error));
    }

    // There are three cases. After an update was initiated and none is running, back reports the
    // outcome the same way go-to-live does; before initiation, the normal back runs; while an
    // update runs, back is ignored. The LAN search is stopped in every case.
    @Override
    public void onBackPressed() {
        if (!isFirmwareInitiated && !updateStarted) {
            if (updateRequestCode == Constants.AppStateResultCode.FIRMWARE_FAILED_CHECK) {
                Analytics.trackEvent("click_event", "firmware_update_failed_on_camera_update");
                presenter.onFirmwareUpdate(this, updateRequestCode, firmwareFailedReason, cameraId);
            } else if (updateRequestCode == Constants.AppStateResultCode.FIRMWARE_SUCCESS) {
                Analytics.trackEvent("click_event", "firmware_update_success_on_camera_update");
                presenter.onFirmwareUpdate(this, -1, null, null);
            } else {
                presenter.onFirmwareUpdate(this, -1, null, null);
            }
        } else if (isFirmwareInitiated) {
            super.onBackPressed();
        }
        stopSearchForCamera();
    }

    // With a connection, the server is told of the local failure along with the firmware file name
    // saved in shared preferences; without one, only a toast is shown.
    private void performUpdateFromServer() {
        if (ConnectionManager.isConnectionAvailable(this)) {
            AmplitudeEvents.getInstance().trackEvent("Firmware_Backend_Update_Initiated");
            presenter.sendFirmwareErrorUpdateToServer(cameraId, getString(R.string.firmware_update_reason),
                    getSharedPref().getStringValue("firmware_file_name"));
        } else {
            showToast(getString(R.string.network_error));
        }
    }

    /**
     * Initializes the camera SDK with the application package name.
     */
    public void initializeCameraParameters() {
        String packageName = AppController.getInstance().getPackageName();
        CamObj.initAPI(packageName);
    }


    /**
     * Starts searching for cameras on the local network; results arrive in {@link #onLANSearch}.
     */
    public void searchCameraOnLocalNetwork() {
        CallbackService.setLANSearchInterface(this);
        CamObj.startSearchInLAN();
    }

    /**
     * Stops the local network camera search.
     */
    public void stopSearchForCamera() {
        CamObj.stopSearchInLAN();
    }

    @Override
    public void onLANSearch(byte[] pData, int nDataSize) {
        // Each reply is parsed into DID and IP; a later reply for the same DID overwrites the
        // earlier IP.
        SEARCH_RESP objSearchResp = new SEARCH_RESP(pData);
        CocoonLog.d(TAG, "Searched: DID=" + objSearchResp.getDID() + ", ip=" + objSearchResp.getIpAddr());
        cameraIpMap.put(objSearchResp.getDID(), objSearchResp.getIpAddr());
    }

    // Shared failure path: it clears updateStarted, restores back, dismisses the dialog, shows the
    // overlay and stops the LAN search, so no new IPs arrive afterwards.
    private void updateFirmwareErrorView(String title, String error) {
        updateStarted = false;
        setToolBar(getString(R.string.camera_update), true);
        dismissProgress();
        showErrorView(title, error);
        stopSearchForCamera();
    }

    private void showErrorView(String title, String error) {
        // The firmware_ip_error message triggers the fall back to the server update, whichever
        // path shows it.
        if (error.equalsIgnoreCase(getString(R.string.firmware_ip_error))) {
            AmplitudeEvents.getInstance().trackEvent("Firmware_Local_Update_Failed");
            performUpdateFromServer();
        }
        firmwareUpdateErrorFullView.setVisibility(View.VISIBLE);
        errorTitle.setText(title);
        msgText.setText(error);
    }


    @Override
    public void onGetVersion(String updatedVersionNumber, String cameraId) {
        // TextUtility turns both versions into integers, and the update counts as installed only
        // if the reported one is higher; for example, old 5 and new 6 passes, while equal values
        // fall to the error view.
        int newVersion = TextUtility.getFirmwareVersionNumber(updatedVersionNumber);
        int oldVersion = TextUtility.getFirmwareVersionNumber(currentVersion);
        CocoonLog.i(TAG, "GET VERSION: old> " + oldVersion + ": New:> " + newVersion);
        if (oldVersion < newVersion) {
            // If the presenter does not accept the version, isVerifyingProcessed stays false and
            // the verify timer decides what happens next.
            isVerifyingProcessed = presenter.updateCameraFirmWareVersion(cameraId, updatedVersionNumber);
            if (isVerifyingProcessed) {
                AmplitudeEvents.getInstance().trackFunnelEndEventTime("Firmware_Local_Update_Success", "funnel_firmware_update");
                AmplitudeEvents.getInstance().trackFunnelEndEventTime("Firmware_Update_Completed_Successfully", "funnel_firmware_update");
                getSharedPref().setLongValue("funnel_firmware_update", 0);
                cancelProgress();
                progressDone();
                presenter.resetCameraInstance();
                // The success layout must be set before initSuccessView looks up its ids.
                setContentView(R.layout.firmware_updated);
                initSuccessView();
                showDialogForOtherDevices();
                presenter.isCamUpdatedSuccessfully = true;
                updateStarted = false;
            }
        } else {
            // A version no higher than before settles verification as a failure and starts the
            // server-side update through initErrorView.
            isVerifyingProcessed = true;
            presenter.resetCameraInstance();
            initErrorView(getString(R.string.firmware_ip_error));
        }
    }

    @Override
    public void verifyFirmwareVersion() {
        // Verification gets 30 seconds. The bar runs over that time, a new connection is opened,
        // and this activity is set as version listener on the handler's CamObj so onGetVersion
        // receives the reported version.
        startProgress(30000);
        txtNewVersion.setText(R.string.verifying_version_update);
        presenter.mCameraHandler = ((AppController) getApplicationContext()).getCameraHandler();
        presenter.createConnectionWithCamera(this, cameraId, this);
        presenter.mCameraHandler.getCamObj().setVersionListener(this);

        //give up verifying if the camera has not reported its version in time
        CountDownTimer mCountDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // This only runs if onGetVersion has not already settled the result. If the camera
                // is still connected, the listener is set again once and the wait restarts. If not,
                // or after that second wait, the connection-error view is shown.
                if (!isVerifyingProcessed) {
                    CocoonLog.i(TAG, "verifyFirmwareVersion: " + isCameraConnected);
                    if (isCameraConnected && !isVersionRetried) {
                        isVersionRetried = true;
                        presenter.mCameraHandler.getCamObj().setVersionListener(CameraUpdateActivity.this);
                        startProgress(30000);
                        // start() restarts this same timer, so its onFinish runs again and, with
                        // isVersionRetried now set, ends in the error view.
                        start();
                    } else {
                        presenter.resetCameraInstance();
                        initErrorView(getString(R.string.connection_error));
                    }

                }
            }
        }.start();
    }

    @Override
    public void startProgress(long millis) {
        // Cancelling first keeps at most one timer driving the bar.
        cancelProgress();
        resetProgress();
        // percent comes from integer division: 100000 ms gives ratio 100 and percent 1, while
        // 30000 ms gives ratio 30 and percent 3, not 3.33.
        int ratio = (int) millis / 1000;// 10000/1000 = 10 secs
        double percent = 100 / ratio;
        CocoonLog.i(TAG, "Ratio: " + ratio + " Percent:" + percent);
        progressCounter = new CountDownTimer(millis, 1000) {
            double progress = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick sets progress to percent and then adds percent again, so with
                // percent 3 the bar shows 6, then 9, 12 and so on, cast to int.
                if (progress == 0) {
                    progress = percent;
                }
                progress = progress + percent;
                CocoonLog.i(TAG, "progress: " + progress);

                pbDownloadStatus.setProgress((int) progress);

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    public void cancelProgress() {
        if (progressCounter != null) {
            progressCounter.cancel();
        }
    }

    @Override
    public void progressDone() {
        // Forces the bar full after success, whatever value the timer had reached.
        pbDownloadStatus.setProgress(100);
    }


}
