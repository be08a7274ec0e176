/*
 * Camera connection UI operations: closing the socket, showing progress, switching to HD with an
 * audio flag, attaching a CamObj to a touch view, and icon updates.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;

public interface CameraConnectionInterface {
    void closeActiveSocket();

    void showProgress();

    void toHDMode(boolean isAudioEnabled);

    void attachCameraToTouchView(CamObj camObj);

    void toggleAudioIcon(int resId);

    void toggleTalkBackIcon(int resId);

    public void showCameraConnectionUI(int resId, boolean isConnecting) ;


}
