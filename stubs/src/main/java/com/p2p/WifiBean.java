// Stand-in for the camera vendor's Wi-Fi settings bean (com.p2p.WifiBean), which is not served
// here: a holder for a camera's Wi-Fi configuration, with the setters CameraHandler fills it
// through.
package com.p2p;

public class WifiBean {

    private String did;
    private int enable;
    private String ssid;
    private int channel;
    private int mode;
    private int authtype;
    private int encryp;
    private int keyformat;
    private int defkey;
    private String key1, key2, key3, key4;
    private int key1_bits, key2_bits, key3_bits, key4_bits;
    private String wpa_psk;

    public void setDid(String did) {
        this.did = did;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAuthtype(int authtype) {
        this.authtype = authtype;
    }

    public void setEncryp(int encryp) {
        this.encryp = encryp;
    }

    public void setKeyformat(int keyformat) {
        this.keyformat = keyformat;
    }

    public void setDefkey(int defkey) {
        this.defkey = defkey;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public void setKey4(String key4) {
        this.key4 = key4;
    }

    public void setKey1_bits(int key1_bits) {
        this.key1_bits = key1_bits;
    }

    public void setKey2_bits(int key2_bits) {
        this.key2_bits = key2_bits;
    }

    public void setKey3_bits(int key3_bits) {
        this.key3_bits = key3_bits;
    }

    public void setKey4_bits(int key4_bits) {
        this.key4_bits = key4_bits;
    }

    public void setWpa_psk(String wpa_psk) {
        this.wpa_psk = wpa_psk;
    }
}
