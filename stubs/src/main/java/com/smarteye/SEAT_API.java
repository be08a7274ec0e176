// Stand-in for the camera vendor's one-key Wi-Fi config SDK (com.smarteye.SEAT_API), which is not
// served here. The real one plays the network name and key as sound and sends them as smartlink
// packets; this one hands what is sent, while a channel is started, to the simulated camera
// (com.p2p.SimCamera), which joins that network if it can and then reports its id through
// IConfigSuccess when the config-OK callback is on.
package com.smarteye;

import com.p2p.SimCamera;

import java.nio.charset.Charset;

public class SEAT_API {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static boolean libraryReady;
    private static int nextHandle = 1;

    private boolean initialized;
    private int startedHandle = -1;
    private boolean smartlinkStarted;
    private boolean configOkCallback;
    private IConfigSuccess iConfigSuccess;

    public interface IConfigSuccess {
        void toastMsg(String did);
    }

    public static synchronized int SEAT_Init2(String packageName, int sdkVersion) {
        libraryReady = true;
        return 0;
    }

    public int SEAT_Init(int sampleRateIndex, int channels) {
        initialized = libraryReady;
        return initialized ? 0 : -1;
    }

    public int SEAT_DeInit() {
        initialized = false;
        return 0;
    }

    public int SEAT_Create(int[] handle, int mode, int loops) {
        if (!initialized) {
            return -1;
        }
        synchronized (SEAT_API.class) {
            handle[0] = nextHandle++;
        }
        return 0;
    }

    public int SEAT_Destroy(int[] handle) {
        if (handle[0] == startedHandle) {
            startedHandle = -1;
        }
        handle[0] = 0;
        return 0;
    }

    public int SEAT_SetCallback(int handle, int intervalMs) {
        return handle > 0 ? 0 : -1;
    }

    public void setiConfigSuccess(IConfigSuccess iConfigSuccess) {
        this.iConfigSuccess = iConfigSuccess;
    }

    public int SEAT_SetCallbackConfigOK(int enable) {
        configOkCallback = enable == 1;
        return 0;
    }

    public int SEAT_Start(int handle) {
        if (!initialized || handle <= 0) {
            return -1;
        }
        startedHandle = handle;
        return 0;
    }

    public int SEAT_Stop(int handle) {
        if (handle == startedHandle) {
            startedHandle = -1;
        }
        return 0;
    }

    /**
     * Plays the network name and key as sound on a started handle.
     */
    public int SEAT_WriteSSIDWiFi(int handle, int flag, byte[] ssid, int ssidLen, byte[] pwd, int pwdLen, int cipherType, byte[] extra) {
        if (handle <= 0 || handle != startedHandle) {
            return -1;
        }
        send(ssid, ssidLen, pwd, pwdLen);
        return 0;
    }

    public int SEAT_SmartlinkStart(int mode) {
        smartlinkStarted = initialized;
        return smartlinkStarted ? 0 : -1;
    }

    public int SEAT_SmartlinkStop() {
        smartlinkStarted = false;
        return 0;
    }

    /**
     * Sends the network name and key as smartlink packets while the smartlink is started.
     */
    public int SEAT_SmartlinkSend(byte[] ssid, int ssidLen, byte[] pwd, int pwdLen, byte[] extra, int extraLen) {
        if (!smartlinkStarted) {
            return -1;
        }
        send(ssid, ssidLen, pwd, pwdLen);
        return 0;
    }

    private void send(byte[] ssid, int ssidLen, byte[] pwd, int pwdLen) {
        SimCamera.get().hearWifiConfig(new String(ssid, 0, ssidLen, UTF8), new String(pwd, 0, pwdLen, UTF8),
                configOkCallback ? iConfigSuccess : null);
    }
}
