/*
 * Runs the SEAT_API configuration that sends a Wi-Fi name and password to a camera and waits for
 * that camera to report back. The constructor stores the expected camera id and calls
 * initiateOneKey, so the native API is ready before setupOneKey starts the background RunTune
 * task; deinitOneKey releases it. getCipherType turns the target network's scan capabilities into
 * the integer mode that RunTune passes to the API. The SDK's config-success callback arrives in
 * toastMsg and is moved onto toastHandler before the view shows its toast, while
 * startCountDownTimer fills a progress bar during the wait.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;

import fenviza.wearlesstech.com.fenviza.utility.OneKeyTimerRefresh;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OneKeyConfigView;

import com.smarteye.SEAT_API;

import java.util.Iterator;
import java.util.List;

public class OneKeyConfigPresenter implements OneKeyTimerRefresh.IUpdate, SEAT_API.IConfigSuccess {
    private static final int PROGRESS_MAX = 90, TIMER_START_COUNT = 90000, TIMER_TICK = 1000;
    private static final int TOAST_MSG = 1, ONE_KEY_LOOPER = 1, ONE_KEY_SLEEP_TIMER = 2000;
    private OneKeyConfigView oneKeyConfigView;
    private CountDownTimer oneKeyTimer;
    private String cameraID;
    private WifiManager m_objWifiManager;
    private SEAT_API m_objAudioT = null;
    /**
     * Single-slot array that SEAT_Create fills with the native handle; every later call passes
     * handleAudioT[0].
     */
    private int[] handleAudioT = new int[1];
    private OneKeyTimerRefresh m_objTimer;

    public OneKeyConfigPresenter(OneKeyConfigView oneKeyConfigView, String DID) {
        this.oneKeyConfigView = oneKeyConfigView;
        cameraID = DID;
        m_objTimer = new OneKeyTimerRefresh(this);
        initiateOneKey();
    }

    public void initiateOneKey() {
        String strPackageName = oneKeyConfigView.getPackage();
        SEAT_API.SEAT_Init2(strPackageName, Build.VERSION.SDK_INT);
        m_objAudioT = new SEAT_API();
        m_objAudioT.SEAT_Init(1, 2);

        int nRet = m_objAudioT.SEAT_Create(handleAudioT, 2, ONE_KEY_LOOPER);
        // The callback is registered only when SEAT_Create returns zero or more.
        if (nRet >= 0) {
            m_objAudioT.SEAT_SetCallback(handleAudioT[0], 100);
        }

        if (m_objAudioT != null) {
            m_objAudioT.setiConfigSuccess(this);
            m_objAudioT.SEAT_SetCallbackConfigOK(1);
        }
    }

    /**
     * Stops the smartlink transmission and the timer before the handle is destroyed and the API
     * deinitialized, the reverse of setup.
     */
    public void deinitOneKey() {
        m_objAudioT.SEAT_SmartlinkStop();
        m_objTimer.stopTimer();
        m_objAudioT.SEAT_Destroy(handleAudioT);
        m_objAudioT.SEAT_DeInit();
    }

    /**
    * @Purpose : This function returns encryption type
    * @Input : Current connected wifi SSID
    * @Response : Encryption type of current Wifi SSID
    **/
    public int getCipherType(String strCurWiFiSSID) {
        // Returned unchanged when the scan list is null or no scanned network has the given SSID.
        int res = 15;
        m_objWifiManager = oneKeyConfigView.getWifiManager();
        List<ScanResult> scanResultList = m_objWifiManager.getScanResults();
        if (scanResultList != null) {
            for (ScanResult scResult : scanResultList) {
                // The first scan entry with a matching non-empty SSID decides the result; later
                // entries with the same name are ignored.
                if (!TextUtils.isEmpty(scResult.SSID) && scResult.SSID.equals(strCurWiFiSSID)) {
                    res = getSecurityType(scResult.capabilities);
                    break;
                }
            }
        }
        return res;
    }

    private int getSecurityType(String caps) {
        // WPA2 cases are tested before WPA because any string containing WPA2 also contains WPA;
        // for example [WPA2-PSK-CCMP][ESS] has WPA2 and PSK but no TKIP, so it yields 9.
        if (caps.contains("WPA2")
                && caps.contains("PSK")
                && caps.contains("TKIP")) {
            return 8;
        } else if (caps.contains("WPA2")
                && caps.contains("PSK")) {
            return 9;
        } else if (caps.contains("WPA")
                && caps.contains("PSK")
                && caps.contains("TKIP")) {
            return 6;
        } else if (caps.contains("WPA")
                && caps.contains("PSK")) {
            return 7;
        } else if (caps.contains("WEP")) {
            return 5;
        } else {
            // Any capability string that matches none of the tests above falls through to 0.
            return 0;
        }
    }

    public void setupOneKey(String strWiFiID, String strWiFiPwd) {
        new RunTune().execute(strWiFiID, strWiFiPwd);
    }

    @Override
    public void onTimerUpdate() {

    }

    // IConfigSuccess interface
    @Override
    public void toastMsg(String did) {
        cameraID = did;
        Message msg = new Message();
        msg.what = TOAST_MSG;
        msg.obj = did;
        toastHandler.sendMessage(msg);
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the presenter and
     * runs handleMessage there rather than on the SDK's callback thread.
     */
    Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOAST_MSG:
                    String returnID = (String) msg.obj;
                    if(returnID !=null
                            && checkCameraInfo(returnID)) {
                        oneKeyConfigView.showOneKeyToast();
                    }
                    break;
            }
        }
    };

    public class RunTune extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only if it is not already visible, so repeated setupOneKey calls
            // don't stack dialogs; clicks stay disabled until the countdown in startCountDownTimer
            // finishes.
            if (!oneKeyConfigView.isOneKeyDialogVisible())
                oneKeyConfigView.showOneKeyProcessDialog();
            oneKeyConfigView.disableClicks();
        }

        @Override
        protected Integer doInBackground(String[] params) {

            byte[] bytsWifi = params[0].toString().getBytes();
            byte[] bytsPwd = params[1].toString().getBytes();
            m_objAudioT.SEAT_SmartlinkStart(0);
            m_objAudioT.SEAT_SmartlinkSend(bytsWifi, bytsWifi.length, bytsPwd, bytsPwd.length, null, 0);

            // ONE_KEY_LOOPER is 1, so the write runs once and is followed by a 2000 ms pause; the
            // cipher mode is looked up from scan results for the SSID in params[0].
            for (int i = 0; i < ONE_KEY_LOOPER; i++) {
                m_objAudioT.SEAT_Start(handleAudioT[0]);
                int nMode = getCipherType(params[0].toString());
                m_objAudioT.SEAT_WriteSSIDWiFi(handleAudioT[0], 0, bytsWifi, bytsWifi.length, bytsPwd, bytsPwd.length, nMode, null);
                m_objAudioT.SEAT_Stop(handleAudioT[0]);
                try {
                    Thread.sleep(ONE_KEY_SLEEP_TIMER);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    public void startCountDownTimer(final ProgressBar progressBar) {
        oneKeyTimer = new CountDownTimer(TIMER_START_COUNT, TIMER_TICK) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so with 60000 ms left this gives 90 - 60 =
                // 30; progress climbs from 0 toward PROGRESS_MAX by one unit per second.
                progressBar.setProgress(PROGRESS_MAX - (int) millisUntilFinished / TIMER_TICK);
            }

            @Override
            public void onFinish() {
                // Re-enables the clicks that RunTune.onPreExecute disabled and sets the bar to its
                // maximum, since the last tick can land short of it.
                oneKeyConfigView.enableClicks();
                progressBar.setProgress(PROGRESS_MAX);
            }
        }.start();
    }

    /**
    * @Purpose : This function cancel current timer
    **/
    public void cancelOneKeyTimer() {
        if (oneKeyTimer != null) {
            oneKeyTimer.cancel();
        }
    }

    private boolean checkCameraInfo(String did) {
        return did.equals(cameraID);
    }
}
