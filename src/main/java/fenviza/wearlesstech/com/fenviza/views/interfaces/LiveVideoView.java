/*
 * Live video screen contract: passing a CamObj with its SEP2P_RESULT_WIFI_INFO list to WiFi setup,
 * attaching the camera to a touch view, and audio and talk-back icons by resource. It also covers
 * progress and alert dialogs, and WiFi setup from a name, a password and a security int.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

import com.p2p.SEP2P_RESULT_WIFI_INFO;

import java.util.ArrayList;

public interface LiveVideoView {
    void showToast(boolean b);

    void gotoWifiSetUp(CamObj camera, ArrayList<SEP2P_RESULT_WIFI_INFO> wifiInfoList);

    void showOptionLayout();

    void dismissProgress();

    void setUpProgressDialogAndShow(int viewDescription);

    void showAlertDialog(int message_x_wifi_config_timeout);

    void attachCameraToTouchView(CamObj camObj);

    void toggleAudioIcon(int res);

    void toggleTalkBackIcon(int res);

    void setUpWifi(String wifiName, String password, int security);

    SharedPreferenceManager getSharedPrefManager();

}
