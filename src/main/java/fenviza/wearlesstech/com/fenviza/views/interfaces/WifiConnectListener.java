package fenviza.wearlesstech.com.fenviza.views.interfaces;

import com.p2p.SEP2P_RESULT_WIFI_INFO;

/**
 * Callback of wifi connect responsible to handle wifi info and connection results.
 */

public interface WifiConnectListener {
    /**
     * @param isConnected : boolean returns if wifi is connected
     */
    void isWifiConnected(boolean isConnected);

    /**
     * The parameter is a boolean flag, not the list itself.
     */
    void isWifiListUpdated(boolean wifiList);

    /**
     * isWepSecure comes with the SSID and the wifi info record.
     */
    void setUpWifi(SEP2P_RESULT_WIFI_INFO sep2P_result_wifi_info, String ssid, boolean isWepSecure);
}
