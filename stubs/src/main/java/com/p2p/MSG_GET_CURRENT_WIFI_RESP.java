// Stand-in for the camera vendor's current Wi-Fi record (com.p2p.MSG_GET_CURRENT_WIFI_RESP), which
// is not served here. The same 428-byte layout serves the reply and the set-Wi-Fi request (see
// SimCamera): int enable, char ssid[64], int channel, int mode, int authType, int encrypt,
// int keyFormat, int defKey, char key1..key4[64], int key1Bits..key4Bits, char wpaPsk[64].
package com.p2p;

import com.utility.Convert;

public class MSG_GET_CURRENT_WIFI_RESP {

    public static final int SIZE = 428;
    public static final int OFF_ENABLE = 0, OFF_SSID = 4, OFF_CHANNEL = 68, OFF_MODE = 72, OFF_AUTH = 76,
            OFF_ENCRYPT = 80, OFF_KEY_FORMAT = 84, OFF_DEF_KEY = 88, OFF_KEY1 = 92, OFF_KEY1_BITS = 348,
            OFF_WPA_PSK = 364;

    private final String chSSID;
    private final int nAuthtype;
    private final String chWEPKey1;
    private final String chWPAPsk;

    public MSG_GET_CURRENT_WIFI_RESP(byte[] data) {
        chSSID = Convert.byteArrayToString(data, OFF_SSID, 64);
        nAuthtype = Convert.byteArrayToInt_Little(data, OFF_AUTH);
        chWEPKey1 = Convert.byteArrayToString(data, OFF_KEY1, 64);
        chWPAPsk = Convert.byteArrayToString(data, OFF_WPA_PSK, 64);
    }

    public String getChSSID() {
        return chSSID;
    }

    public int getnAuthtype() {
        return nAuthtype;
    }

    public String getChWEPKey1() {
        return chWEPKey1;
    }

    public String getChWPAPsk() {
        return chWPAPsk;
    }
}
