package fenviza.wearlesstech.com.fenviza.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.views.interfaces.WifiSetupView;

/**
 * Reads the phone's Wi-Fi network for the Wi-Fi setup screen and checks the password typed for
 * it.
 */
public class WifiSetupPresenter {

    private Context context;
    private WifiSetupView wifiSetupView;

    public WifiSetupPresenter(Context context, WifiSetupView wifiSetupView) {
        this.context = context;
        this.wifiSetupView = wifiSetupView;
    }

    /**
     * Reports the SSID as Android gives it: in quotes when the phone is on a Wi-Fi network,
     * otherwise an unquoted placeholder or null.
     */
    public void getSSID() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        wifiSetupView.setSSIDName(wifiInfo == null ? null : wifiInfo.getSSID());
    }

    public boolean isWifiPasswordEmpty(String password) {
        return TextUtils.isEmpty(password);
    }

    /**
     * True for an open network (empty password, already confirmed by the user) or a password
     * that a Wi-Fi key can be: a WPA passphrase of 8 to 63 characters, a WPA key of 64 hex
     * digits, or a WEP key of 5 or 13 characters (its 10 and 26 digit forms fall in the WPA
     * range). Otherwise the error is shown on the field. Without a network name nothing can be
     * set up.
     */
    public boolean checkWifiPassword(TextInputLayout tilPassword, String password, String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        int length = password == null ? 0 : password.length();
        boolean valid = length == 0 || length == 5 || length == 13 || (length >= 8 && length <= 63)
                || (length == 64 && password.matches("[0-9a-fA-F]+"));
        tilPassword.setError(valid ? null : context.getString(R.string.invalid_password_error));
        return valid;
    }
}
