/*
 * Declares the callbacks an implementer provides for camera work. These cover Wi-Fi setup from the
 * p2p library's scanned networks, restarting the app, starting and stopping camera and playback
 * services, broadcasts, storing a bitmap, and showing progress or toast messages.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Intent;
import android.graphics.Bitmap;

import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;

import com.p2p.SEP2P_RESULT_WIFI_INFO;

import java.util.ArrayList;

public interface CameraHandlerInterface {

    void gotoWifiSetUp(CamObj camObj, ArrayList<SEP2P_RESULT_WIFI_INFO> wifinetlist);

    void appRestart();

    void setUpWifi(SEP2P_RESULT_WIFI_INFO pBeanCameraSearched,
                   String wifipwd, boolean is_need_pwd_checked);
    void sendBroadCast();
    void startCameraService();
    void stopCameraService();
    void stopPlayBackService(Intent intent);
    void sendCameraDisconnectBroadcast();
    void storeImageBitMap(Bitmap bitmap);
    void isWifiConnected(boolean connected);
    /**
     * These take string resource ids, while the String overload of showToastMsg takes literal
     * text.
     */
    void setUpProgressDialogAndShow(int messageResourceId);
    void showToastMsg(int messageResourceId);
    void dismissProgress();
    void showToastMsg(String message);
    SharedPreferenceManager getSharedPrefManager();
}
