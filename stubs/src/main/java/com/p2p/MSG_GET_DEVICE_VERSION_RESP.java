// Stand-in for the camera vendor's device version record (com.p2p.MSG_GET_DEVICE_VERSION_RESP),
// which is not served here. Layout (see SimCamera): char p2pApiVer[32], char p2pAppVer[64]; the
// app version is the firmware the camera runs, e.g. "cocoon_v1.0.5_20180101".
package com.p2p;

import com.utility.Convert;

public class MSG_GET_DEVICE_VERSION_RESP {

    static final int SIZE = 96;

    private final String p2pAppVer;

    public MSG_GET_DEVICE_VERSION_RESP(byte[] data) {
        p2pAppVer = Convert.byteArrayToString(data, 32, 64);
    }

    public String getP2PAppVer() {
        return p2pAppVer;
    }
}
