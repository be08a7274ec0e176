package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi helpers for the camera setup: the phone's current network, whether a scanned network is
 * protected, and joining a network.
 */
public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    /**
     * The SSID the phone is on, without the quotes Android puts around it, or "" when it is on no
     * Wi-Fi network.
     */
    public String getCurrentlyConnectedWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return "";
        }
        String ssid = wifiInfo.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        // Without quotes the value is not a name, e.g. "<unknown ssid>".
        return "";
    }

    /**
     * A network counts as protected when this scan result, or any other result for the same
     * SSID, advertises WEP, WPA/WPA2 (PSK) or enterprise (EAP) security.
     */
    public boolean checkWifiSecurity(Context context, ScanResult wifiInfo, List<ScanResult> scanResults) {
        if (isSecured(wifiInfo)) {
            return true;
        }
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (result != null && result.SSID != null && result.SSID.equals(wifiInfo.SSID) && isSecured(result)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSecured(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        return capabilities.contains("WEP") || capabilities.contains("PSK")
                || capabilities.contains("EAP") || capabilities.contains("SAE");
    }

    /**
     * Adds the network with the password the scan result's security needs and switches the phone
     * to it. Returns false when the system refuses the network.
     */
    public boolean connectToAP(Context context, ScanResult wifiInfo, String ssid, String password) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        String capabilities = wifiInfo.capabilities == null ? "" : wifiInfo.capabilities;
        if (capabilities.contains("WEP")) {
            configuration.wepKeys[0] = "\"" + password + "\"";
            configuration.wepTxKeyIndex = 0;
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            configuration.preSharedKey = "\"" + password + "\"";
        } else {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(configuration);
        if (networkId == -1) {
            CocoonLog.e(TAG, "network not added: " + ssid);
            return false;
        }
        wifiManager.disconnect();
        boolean enabled = wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        return enabled;
    }
}
