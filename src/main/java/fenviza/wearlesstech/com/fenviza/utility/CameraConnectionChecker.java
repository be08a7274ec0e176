package fenviza.wearlesstech.com.fenviza.utility;

/**
 * Registered on a connected camera object, which calls back here when the connection needs to be
 * tried again.
 */
public interface CameraConnectionChecker {

    void tryConnectingCamera();
}
