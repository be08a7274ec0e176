/*
 * Drives a camera firmware update screen through its stages. startUpdate downloads the firmware
 * file from Amazon S3 under a one-minute cancel timer and mirrors progress on the
 * CameraUpdateView, and createConnectionWithCamera reconnects the camera through the shared
 * CameraHandler. startRebootProcess then sorts the camera's reply to the update. On success it
 * writes the new version to the local camera table, releases the camera connection and, after a
 * fixed reboot wait, asks the view to verify the version; failures either end with an error or
 * allow one retry. Results go to the server through the two send methods, and onFirmwareUpdate
 * hands the outcome back to the calling activity, while the static FIRMWARE_STATE records the
 * current stage.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareErrorRequest;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareResponse;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareSuccessRequest;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.CameraHandler;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.CustomMailToSpannable;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraConnectionListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraUpdateView;
import fenviza.wearlesstech.com.fenviza.views.interfaces.VersionListener;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraUpdatePresenter extends BasePresenter {

    private static final String TAG = "CameraUpdateActivityLog";
    public static final int CONNECTING_TO_CAM = 1;
    public static final int SENDING_FILE = 2;
    public static final int VERIFYING_VERSION = 3;
    public static final int FAILED_API = 4;

    /**
     * Shared by every instance and by any class that reads it; it starts at -1, which is none of
     * the stage constants above, and this presenter itself sets only VERIFYING_VERSION and
     * FAILED_API.
     */
    public static int FIRMWARE_STATE = -1;

    private CameraUpdateView view;

    /**
     * Wait of 100 000 ms (100 s) after a successful update before the version is checked, matching
     * the reboot phase logged when the timer finishes.
     */
    public static final long REBOOT_TIME_IN_MILLIS = 100000L;


    /**
     * Set to null by destroyCameraHandler after a successful update; from then on
     * createConnectionWithCamera reports a connection error instead of connecting, and
     * getVersionCallBack needs it non-null.
     */
    public CameraHandler mCameraHandler;
    /**
     * Becomes true only in the success branch of startRebootProcess; nothing here resets it.
     */
    public boolean isCamUpdatedSuccessfully = false;
    /**
     * Counts failed update replies for checkAndRetryFirmwareApi and is never reset here, so one
     * presenter allows exactly one retry.
     */
    public int retryCount = 0;

    /**
     * Scratch result reused by isUpdateAvailableForPrimaryCameras and isCameraFirmwareUpdated;
     * each call overwrites it.
     */
    private List<RCameraObject> rCameraObjectList;

    public CameraUpdatePresenter(CameraUpdateView view, CameraHandler cameraHandler) {
        this.view = view;
        this.mCameraHandler = cameraHandler;
    }


    /**
     * Downloads the firmware object named by key from a fixed S3 bucket into fileName and mirrors
     * the transfer state on the view. Without network it only calls noInternetError, and with a
     * null key nothing happens at all, not even stopPlayBack. context must be an Activity because
     * progress updates are posted with runOnUiThread.
     */
    public void startUpdate(final Context context, String key, File fileName) {
        if (!ConnectionManager.isConnectionAvailable(context)) {
            view.noInternetError();
        } else {
            if (key != null) {
                try {
                    // Any exception while starting the transfer, a null pointer included, is
                    // caught below and shown as a download error; stopPlayBack still runs
                    // afterwards in both cases.
                    view.onDownloadStart();

                    final TransferUtility transferUtility = AWSUtils.getInstance().getFirmwareFile(context, "fenviza-firmware", key, fileName, new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            Log.d(TAG, "onStateChanged" + state.name());
                            // Only COMPLETED, IN_PROGRESS and CANCELED reach the view; any other
                            // state, for example PAUSED, is only logged here.
                            if (state == TransferState.COMPLETED) {
                                view.onDownloadComplete();
                            } else if (state == TransferState.IN_PROGRESS) {
                                view.onDownloadInProgress();
                            } else if (state == TransferState.CANCELED) {
                                view.onDownloadError();
                            }
                        }

                        // Posts to the UI thread because the view updates widgets there; each
                        // update is preceded by a 100 ms pause inside that posted task.
                        @Override
                        public void onProgressChanged(int id, final long bytesCurrent, final long bytesTotal) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(100);
                                        view.onDownloadProgressChange(bytesCurrent, bytesTotal);

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                            Log.d(TAG, "onProgressChanged");
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            Log.d("onError", " ");
                            view.onDownloadError();
                        }
                    });

                    // Cancel the download if it has not finished within a minute
                    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Cancels every download held by this TransferUtility, not only this
                            // one; if the transfer is still running, the listener then sees
                            // CANCELED and reports a download error.
                            transferUtility.cancelAllWithType(TransferType.DOWNLOAD);
                        }
                    };
                    countDownTimer.start();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    view.onDownloadError();
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onDownloadError();
                }
                view.stopPlayBack();
            }
        }
    }


    /**
     * Reports a failed update to the server with the device id, firmware name and reason,
     * authorised by the stored authToken; the reply is only logged, so the view hears nothing
     * back.
     */
    public void sendFirmwareErrorUpdateToServer(String deviceId, String errorReason, String firmwareName) {
        CocoonLog.e(TAG, "sendFirmwareUpdateRequestToServer called");
        FirmwareErrorRequest apiRequest = new FirmwareErrorRequest();
        apiRequest.setDeviceId(deviceId);
        apiRequest.setFirmwareName(firmwareName);
        apiRequest.setErrorReason(errorReason);

        String token = view.getSharedPref().getStringValue("authToken");
        APIConnector.getConnector().sendFirmwareError(apiRequest, token, deviceId).enqueue(getCallback());
    }

    @NonNull
    private Callback<FirmwareResponse> getCallback() {
        return new Callback<FirmwareResponse>() {
            @Override
            public void onResponse(Call<FirmwareResponse> call, Response<FirmwareResponse> response) {
                Log.d(TAG, "call back onResponse" + response.message());
            }

            @Override
            public void onFailure(Call<FirmwareResponse> call, Throwable t) {
                Log.d(TAG, "call back onFailure" + t.getMessage());

            }
        };
    }

    /**
     * Reports a successful update. The firmware name comes from the stored firmware_file_name
     * preference rather than a parameter, so it must have been saved before this call.
     */
    public void sendFirmwareUpdateToServer(String deviceId) {
        Log.e(TAG, "sendFirmwareUpdate success to server "+deviceId);
        FirmwareSuccessRequest apiRequest = new FirmwareSuccessRequest();
        String firmwareFileName = view.getSharedPref().getStringValue("firmware_file_name");
        apiRequest.setDeviceId(deviceId);
        apiRequest.setFirmwareName(firmwareFileName);

        String token = view.getSharedPref().getStringValue("authToken");
        APIConnector.getConnector().sendFirmwareSuccess(apiRequest, token, deviceId).enqueue(getCallback());
    }

    /**
     * Returns the outcome to the activity that started this screen and closes it; context must be
     * an Activity. A non-null updateStatus adds firmware_failed_tag and cameraId extras, while
     * null sends only the result code.
     */
    public void onFirmwareUpdate(Context context, int resultCode, String updateStatus, String deviceId) {

        if (updateStatus != null) {
            Intent intent = new Intent();
            intent.putExtra("firmware_failed_tag", updateStatus);
            intent.putExtra("cameraId", deviceId);
            ((Activity) context).setResult(resultCode, intent);
        } else {
            ((Activity) context).setResult(resultCode);
        }
        ((Activity) context).finish();

    }

    /**
     * Whole percent of bytes transferred, truncated: 512 of 2048 bytes gives 51200 / 2048 = 25.
     * With bytesTotal 0 the long division throws ArithmeticException, which is caught as a
     * RuntimeException.
     */
    public int getProgress(long bytesCurrent, long bytesTotal) {
        int progress = 0;
        try {
            Log.e(TAG, "bytesCurrent:" + bytesCurrent + " bytesTotal: " + bytesTotal);
            progress = (int) ((bytesCurrent * 100) / bytesTotal);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Keep the progress already shown when it cannot be computed
            progress = view.getProgressDialog() == null ? 0 : view.getProgressDialog().getProgress();
        }
        return progress;
    }


    /**
     * Looks up the camera by id in the local table and, if a row is found, restarts the handler's
     * connection with the stored id and password, and the connection listener gets the result. An
     * unknown camId does nothing and calls neither listener.
     */
    public void createConnectionWithCamera(final CameraConnectionListener cameraConnectionListener, final String camId, final VersionListener versionListener) {
        Log.e(TAG, "createConnectionWithCamera");
        List<RCameraObject> cameraObjects = RCameraObject.find(RCameraObject.class, "camera_id=?", camId);
        if (!cameraObjects.isEmpty()) {
            RCameraObject cameraObject = cameraObjects.get(0);
            if (mCameraHandler != null) {
                // Stops and disconnects any earlier session before parameters and callbacks are
                // set up again, so the new connect starts from a fresh handler state.
                mCameraHandler.stopAndDisConnectCamera();
                mCameraHandler.initializeCameraParameters();
                mCameraHandler.setupCallBack();
                mCameraHandler.connectToCamera(cameraObject.getCameraId(), cameraObject.getCameraPassword(), cameraConnectionListener);
            }else {
                // With no handler, as after destroyCameraHandler, the screen shows an error and
                // closes.
                view.showToast(R.string.error_not_able_to_connect);
                view.dismissProgress();
                view.onFinish();
            }
        }
    }


    /**
     * Passes the camera's reply straight on to startRebootProcess.
     */
    public void onResult(Context context, String response, String fileName, String deviceId) {
        Log.e(TAG, "Camera onResult");

        startRebootProcess(context, response, fileName, deviceId);

    }



    /**
     * Sorts the camera's update reply into four outcomes. Only a reply equal to var UpdateRet=0;
     * after trimming and ignoring case counts as success, and request timeout ends with an error
     * at once. var UpdateRet=1; and any other text, null included, go to the retry path; those
     * last two compare without trimming, but both lead to the same handling.
     */
    public void startRebootProcess(final Context context, String response, final String fileName, final String deviceId) {
        if (response != null && "var UpdateRet=0;".equalsIgnoreCase(response == null ? "" : response.trim())) {
            Log.e(TAG, "Cam success response: " + response + " response.length: "+response.length());
            isCamUpdatedSuccessfully = true;
            // Returns false only when there is no active camera; this result and the check below
            // are only logged and do not change the flow.
            boolean isCamFirmWareVersionUpdateSuccess = updateCameraFirmWareVersion(deviceId, fileName);
            Log.e(TAG, "Firmware updated in db " + isCamFirmWareVersionUpdateSuccess);

            Log.e(TAG, deviceId + " Verify Firmware update in db " + isCameraFirmwareUpdated(deviceId, fileName));
            // Disconnects and nulls the handler; after this, createConnectionWithCamera on this
            // presenter reports an error instead of reconnecting.
            resetCameraInstance();

            // After REBOOT_TIME_IN_MILLIS (100 s) the progress is reset, the stage becomes
            // VERIFYING_VERSION and the view is told to verify the installed version; onTick does
            // nothing.
            CountDownTimer countDownTimer = new CountDownTimer(REBOOT_TIME_IN_MILLIS, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    view.resetProgress();
                    FIRMWARE_STATE = VERIFYING_VERSION;
                    view.verifyFirmwareVersion();
                    CocoonLog.e(TAG, "Reboot process completed...");

                }
            };
            countDownTimer.start();

        } else if (response != null && response.equals("request timeout")) {
            // A timeout skips the retry and reports failure with true as the second argument,
            // while exhausted retries pass false.
            FIRMWARE_STATE = VERIFYING_VERSION;
            view.onFirmwareUpdateError(context,true,context.getString(R.string.update_failed));
        } else if (response != null && response.equals("var UpdateRet=1;")){
            FIRMWARE_STATE = FAILED_API;
            CocoonLog.e(TAG, "var UpdateRet=1;");
            // Allows one retry per presenter; see checkAndRetryFirmwareApi.
            checkAndRetryFirmwareApi(context);
        }else {
            FIRMWARE_STATE = FAILED_API;
            CocoonLog.e(TAG, "Unknown error");
            checkAndRetryFirmwareApi(context);
        }

    }

    /**
     * Writes fileName as the firmware version and clears the update flag. The active camera is
     * updated when its id matches deviceId, ignoring case; otherwise the row whose camera_id
     * equals deviceId is updated if it exists. Returns false only when there is no active camera,
     * so true does not prove a row was written, for example when deviceId has no row.
     */
    public boolean updateCameraFirmWareVersion(String deviceId, String fileName) {
        boolean isUpdated = true;
        RCameraObject ic = getActiveCam();
        if (ic != null) {
            Log.e(TAG, "Cam to be in updation " + ic.getCameraId());
            if (ic.getCameraId().equalsIgnoreCase(deviceId)) {
                ic.setFirmWareVersion(fileName);
                ic.setIsUpdateAvailable(false);
                ic.save();
            } else {
                Log.e(TAG, "Cam id not matched" + ic.getCameraId());
                List<RCameraObject> otherObj = RCameraObject.find(RCameraObject.class, "camera_id=?", deviceId);
                if (CocoonUtils.isListNotNullEmpty(otherObj)) {
                    RCameraObject camObj = otherObj.get(0);
                    if (camObj != null) {
                        Log.e(TAG, "Cam to be in updation " + camObj.getCameraId());
                        camObj.setFirmWareVersion(fileName);
                        camObj.setIsUpdateAvailable(false);
                        camObj.save();
                    }
                } else {
                    Log.e(TAG, "Other camera entry not found in db: " + deviceId);
                }
            }
        } else {
            isUpdated = false;
        }
        return isUpdated;
    }


    /**
     * Returns 0 if any primary camera has a firmware version and a pending update, else -1; the
     * loop stops at the first match, so the value is never a list position above 0. With three
     * primary cameras where only the third qualifies, the result is still 0.
     */
    public int isUpdateAvailableForPrimaryCameras() {
        rCameraObjectList = RCameraObject.find(RCameraObject.class, "is_primary=?", "1");
        int index = -1;
        if (rCameraObjectList != null) {
            for (RCameraObject ic : rCameraObjectList) {
                if (ic.getFirmWareVersion() != null && ic.isUpdateAvailable()) {
                    index++;
                    Log.e(TAG, "Index: " + index + " CAM ID: " + ic.getCameraId() + " FirmWareVersion " + ic.getFirmWareVersion() + " isUpdateAvailable " + ic.isUpdateAvailable());
                    break;
                }
            }
        }
        return index;
    }


    /**
     * True when the first row for deviceId holds a firmware version equal to fileName, ignoring
     * case; false when there is no row or the version is null. Its only caller uses it in a log
     * line after the database write.
     */
    private boolean isCameraFirmwareUpdated(String deviceId, String fileName) {
        rCameraObjectList = RCameraObject.find(RCameraObject.class, "camera_id=?", deviceId);
        boolean isUpdated = false;
        if (rCameraObjectList != null && rCameraObjectList.size() > 0 && rCameraObjectList.get(0) != null) {
            if (rCameraObjectList.get(0).getFirmWareVersion() != null) {
                if (rCameraObjectList.get(0).getFirmWareVersion().equalsIgnoreCase(fileName)) {
                    isUpdated = true;
                }
            }

        }
        return isUpdated;
    }

    /**
     * Calls onCountDownEnds on the view when some primary camera still has an update pending
     * (index 0), and does nothing but log otherwise.
     */
    public void cancelScheduler() {
        int primaryCamIndex = isUpdateAvailableForPrimaryCameras();
        if (primaryCamIndex != -1) {
            Log.e(TAG, "Cancel local scheduler for update");
            view.onCountDownEnds();
        } else {
            Log.e(TAG, "Do not cancel local scheduler");
        }
    }


    /**
     * Makes the contact email inside text clickable. The span starts at the first occurrence of
     * the email string and covers its trimmed length, so text must contain that string; otherwise
     * indexOf gives -1 and setSpan refuses the range.
     */
    public Spanned getUpdateUsText(Context context, String text) {
        int startCursor = text.indexOf(context.getString(R.string.contact_email));
        int endCursor = TextUtils.getTrimmedLength(context.getString(R.string.contact_email));

        SpannableStringBuilder tcSpannableStr = new SpannableStringBuilder(text);
        CustomMailToSpannable tcClickableSpan = new CustomMailToSpannable(context, ContextCompat.getColor(context, R.color.colorPrimary));
        tcSpannableStr.setSpan(tcClickableSpan, startCursor, startCursor + endCursor, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return tcSpannableStr;
    }


    public void onErrorGoBack() {
        view.onFinish();
    }

    /**
     * Maps a camera reply to a short reason: null gives Response is null, an exact request timeout
     * keeps that text, and anything else becomes Unauthorised 401, whether or not it contains 401.
     */
    private String getCameraErrorResponse(String response) {
        String unAuthResponse = "Unauthorised 401";
        if (response != null) {
            if (response.contains(String.valueOf(401))) {
                unAuthResponse = "Unauthorised 401";
            } else {
                if (response.equals("request timeout")) {
                    unAuthResponse = "request timeout";
                } else {
                    unAuthResponse = "Unauthorised 401";
                }
            }
        } else {
            unAuthResponse = "Response is null";
        }
        return unAuthResponse;
    }


    /**
     * Asks the handler's camera object for its version info; mCameraHandler must be non-null, and
     * it is null after resetCameraInstance.
     */
    public void getVersionCallBack() {
        mCameraHandler.getCamObj().getVersionInfo();
    }

    /**
     * Counts this failure, pauses 5 s on the calling thread, then retries or gives up. The first
     * failure makes retryCount 1 and calls retryFirmwareApi; the second makes it 2 and reports
     * update_failed with false, as does every later one.
     */
    public void checkAndRetryFirmwareApi(Context context) {
        retryCount++;
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (retryCount < 2) {
            view.retryFirmwareApi();
        } else {
            view.onFirmwareUpdateError(context, false, context.getString(R.string.update_failed));
        }
    }

    /**
     * Null-checked entry point for releasing the camera: it disconnects first, then removes the
     * camera object and drops the handler.
     */
    public void resetCameraInstance(){
        if(mCameraHandler!=null) {
            mCameraHandler.stopAndDisConnectCamera();
            destroyCameraHandler();
        }
    }

    /**
     * Removes the first entry from the handler's camera object array and stops the camera service,
     * both only when the array has entries, then nulls the handler in every case. mCameraHandler
     * must be non-null on entry, which resetCameraInstance checks.
     */
    public void destroyCameraHandler() {
        if(mCameraHandler.getCamObjs()!=null && mCameraHandler.getCamObjs().length>0) {
            mCameraHandler.setCameraObjs(ArrayUtils.remove(mCameraHandler.getCamObjs(),0));
            AppController.getInstance().stopCameraService();
        }
        mCameraHandler = null;
    }
}
