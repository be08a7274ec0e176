/*
 * Camera search contract: navigation with a transition int, showing a camera SSID, and toasts.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

public interface SearchForCameraView {

    void goToNextScreen(Class nextActivity, int overrideTransition);

    void showCameraAndSetText(String cameraSSID);

    void showToast(int message, int length);

}
