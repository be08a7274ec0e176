package fenviza.wearlesstech.com.fenviza.models;

import java.io.Serializable;

/**
 * The user intervention part of a push message. Serializable, because it travels in an Intent
 * extra to the live screen and the pop-up service. Every field starts null.
 */
public class UserInterventionNotification implements Serializable {

    private String deviceID;
    private String uuid;
    private String title;
    private String alert;
    private String primaryAction;
    private String secondaryAction;
    private String category;
    private String stateCode;
    private String sound;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * No setter fills it, so it stays null and readers show an empty title.
     */
    public String getTitle() {
        return title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getPrimaryAction() {
        return primaryAction;
    }

    public void setPrimaryAction(String primaryAction) {
        this.primaryAction = primaryAction;
    }

    public String getSecondaryAction() {
        return secondaryAction;
    }

    public void setSecondaryAction(String secondaryAction) {
        this.secondaryAction = secondaryAction;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
