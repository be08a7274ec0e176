// Stand-in for the camera vendor's LAN search reply record (com.p2p.SEARCH_RESP), which is not
// served here. Layout (see SimCamera): char did[32], char address[32], NUL-padded. The address is
// where the camera's web server answers on this machine: host, or host:port when not port 80.
package com.p2p;

import com.utility.Convert;

public class SEARCH_RESP {

    static final int DID_SIZE = 32;
    static final int ADDR_SIZE = 32;
    static final int SIZE = DID_SIZE + ADDR_SIZE;

    private final String did;
    private final String ipAddr;

    public SEARCH_RESP(byte[] data) {
        did = Convert.byteArrayToString(data, 0, DID_SIZE);
        ipAddr = Convert.byteArrayToString(data, DID_SIZE, ADDR_SIZE);
    }

    public String getDID() {
        return did;
    }

    public String getIpAddr() {
        return ipAddr;
    }
}
