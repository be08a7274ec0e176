/*
 * Extends BaseView for a camera update screen: stopping playback, a countdown started with a
 * millisecond duration, download lifecycle callbacks with current and total byte counts, and
 * progress bar access and reset. It also covers firmware checks and errors that carry a retry flag
 * and the failed API name.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * View contract.
 */

public interface CameraUpdateView extends BaseView{

    void stopPlayBack();


    void startProgress(long millisInFuture);

    void updateProgressMsg(String msg);

    void dismissProgress();

    void showDialogForOtherDevices();  void onDeviceNotOnWifi();

    void onDownloadError();

    void onDownloadStart();

    void onDownloadInProgress();

    void onDownloadProgressChange(long mCurrByte, long mTotalByte);

    void onDownloadComplete();

    void onCountDownEnds();

    ProgressBar getProgressDialog();

    void progressDone();

    void onFinish();

    void resetProgress();

    void cancelProgress();

    void initSuccessView();

    void verifyFirmwareVersion();

    void onFirmwareUpdateError(Context context,boolean shouldRetry,String failedAPI);

    void retryFirmwareApi();

    void setContentView(int layoutId);

    void noInternetError();
}
