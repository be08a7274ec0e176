package fenviza.wearlesstech.com.fenviza.views.interfaces;

/**
 * View contract for the connect power cord screen.
 */

public interface ConnectPowerCordView {
    /**
     * Receives a Class, so the screen that opens next is chosen by the caller.
     */
    void goToNextScreen(Class nextActivity);
}
