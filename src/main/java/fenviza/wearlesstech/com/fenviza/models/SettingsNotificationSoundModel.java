/*
 * Describes one notification sound setting: its title, whether the notification is enabled, the
 * chosen sound name and a label for no sound. It can also be tied to a camera or tagged with a
 * type.
 */
package fenviza.wearlesstech.com.fenviza.models;

import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;

public class SettingsNotificationSoundModel {

    private String type;
    private String title;
    private boolean isNotificationEnabled;
    private RCameraObject currentCam;
    private String soundName;
    /**
     * This initializer runs before either constructor body, so the value is "None" in both cases
     * until setNoneSound replaces it.
     */
    private String noneSound = "None";

    /**
     * Sets the type and sound name but leaves currentCam null.
     */
    public SettingsNotificationSoundModel(String type, String title, boolean isNotificationEnabled, String soundName) {
        this.type = type;
        this.title = title;
        this.isNotificationEnabled = isNotificationEnabled;
        this.soundName = soundName;
    }

    /**
     * Sets the camera but leaves type and soundName null, so for rows built here getType and
     * getSoundName return null until they are set.
     */
    public SettingsNotificationSoundModel(String title, boolean status, RCameraObject currentCam) {
        this.title = title;
        this.isNotificationEnabled = status;
        this.currentCam = currentCam;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        isNotificationEnabled = notificationEnabled;
    }

    public RCameraObject getCurrentCam() {
        return currentCam;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getNoneSound() {
        return noneSound;
    }

    public void setNoneSound(String noneSound) {
        this.noneSound = noneSound;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
