/*
 * Single callback handing the view an SSID name to set.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

public interface WifiSetupView {

    void setSSIDName(String ssidName);
}
