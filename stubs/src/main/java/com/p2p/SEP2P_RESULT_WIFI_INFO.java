// Stand-in for the camera vendor's Wi-Fi scan record (com.p2p.SEP2P_RESULT_WIFI_INFO), which is
// not served here. One 204-byte record of the scan list reply (see SimCamera): char ssid[64],
// char mac[20], int authType, char dbm0[16], char dbm1[16], int mode, then reserved bytes; ints
// little-endian, texts NUL-padded. dbm0 is the signal strength in percent, dbm1 the noise level.
package com.p2p;

import com.utility.Convert;

public class SEP2P_RESULT_WIFI_INFO {

    static final int SIZE = 204;
    static final int OFF_SSID = 0, OFF_MAC = 64, OFF_AUTH = 84, OFF_DBM0 = 88, OFF_DBM1 = 104, OFF_MODE = 120;

    private final String ssid;
    private final String mac;
    private final int authType;
    private final String dbm0;
    private final String dbm1;
    private final int mode;

    public SEP2P_RESULT_WIFI_INFO(byte[] data) {
        ssid = Convert.byteArrayToString(data, OFF_SSID, 64);
        mac = Convert.byteArrayToString(data, OFF_MAC, 20);
        authType = Convert.byteArrayToInt_Little(data, OFF_AUTH);
        dbm0 = Convert.byteArrayToString(data, OFF_DBM0, 16);
        dbm1 = Convert.byteArrayToString(data, OFF_DBM1, 16);
        mode = Convert.byteArrayToInt_Little(data, OFF_MODE);
    }

    public String getSSID() {
        return ssid;
    }

    public String getMac() {
        return mac;
    }

    public int getAuthType() {
        return authType;
    }

    public String getdbmo() {
        return dbm0;
    }

    public String getdbm1() {
        return dbm1;
    }

    public int getMode() {
        return mode;
    }
}
