package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;

/**
 * View contract to communication between callback and view.
 */

public interface CameraConnectionListener {
    /**
     * Both connect and disconnect callbacks receive the CamObj involved.
     */
    void onCameraConnected(CamObj camera);

    void onCameraDisConnected(CamObj camera);

    void onCameraConnectionError();

}
