package fenviza.wearlesstech.com.fenviza.views.interfaces;

import android.net.wifi.WifiManager;

/**
 * One-key configuration contract: package name and WifiManager access, a process dialog and toast,
 * starting and completing the process, dialog visibility and enabling or disabling clicks.
 */
public interface OneKeyConfigView {
    String getPackage();

    WifiManager getWifiManager();

    void showOneKeyProcessDialog();

    void showOneKeyToast();

    void startOnekeyProcess();

    void doneAndProceed();

    boolean isOneKeyDialogVisible();

    void enableClicks();

    void disableClicks();
}
