/*
 * Describes one on/off notification setting: a fixed title, a toggle that setOn can change, and an
 * optional camera it applies to.
 */
package fenviza.wearlesstech.com.fenviza.models;

import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;

public class SettingsNotificationModel {

    private String title;
    private boolean isOn;
    private RCameraObject currentCam;

    /**
     * Delegates with a null camera, so getCurrentCam returns null for rows built this way.
     */
    public SettingsNotificationModel(String title, boolean isOn) {
        this(title, isOn, null);
    }

    public SettingsNotificationModel(String title, boolean status, RCameraObject currentCam) {
        this.title = title;
        this.isOn = status;
        this.currentCam = currentCam;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public RCameraObject getCurrentCam() {
        return currentCam;
    }
}
