package fenviza.wearlesstech.com.fenviza.views.interfaces;

/**
 * View contract for the mount camera screen at UI level.
 */

public interface MountCameraView {

    /**
     * position selects the page to show.
     */
    void changePage(int position);

    void goToNextActivity();
}
