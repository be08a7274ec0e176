// Stand-in for the camera vendor's scan-result bean (com.p2p.WifiScanBean), which is not served
// here: a holder for one scanned network, with the setters CameraHandler fills it through.
package com.p2p;

public class WifiScanBean {

    private String did;
    private String ssid;
    private int security;
    private int dbm0;
    private int dbm1;
    private String mac;
    private int mode;

    public void setDid(String did) {
        this.did = did;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setDbm0(int dbm0) {
        this.dbm0 = dbm0;
    }

    public void setDbm1(int dbm1) {
        this.dbm1 = dbm1;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
