/*
 * Callbacks that deliver a camera IP string or the current WiFi name, or report a WiFi name error.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

public interface CameraHandlerWIFIListener {
    public void getCameraIp(String cameraIp);

    public void getCurrentWifiName(String wifiName);

    public void onWifiNameError();
}
