/*
 * Callbacks for clearing the snapshot, forcing live status, reconnecting the camera and dismissing
 * the loader.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

public interface SnapshotInterface {
    void clearSnapShot();

    void makeStatusLiveForcefully();

    void reconnectCamera();

    void dismissLoader();
}
