/*
 * Callback contract taking a Wi-Fi scan result and a prefix string.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.net.wifi.ScanResult;

public interface WifiConnectInterface {

    void connect(ScanResult result, String wifiPrefix);

}
