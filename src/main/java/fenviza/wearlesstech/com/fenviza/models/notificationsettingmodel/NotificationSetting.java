/*
 * Holds the global notification switches and a list of per-type entries parsed by Gson, and finds
 * an entry by its type string, ignoring case and stopping at the first match. The three search
 * methods walk the list from getIndividualNotificationSettings, so that list must be non-null
 * before they run. Sound names are stored with a ".wav" suffix, or empty for no sound, while
 * callers pass and get the bare name or "none"; the inner entry's sound getter and setter
 * translate between the two forms.
 */
package fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationSetting {

    @SerializedName("disable_broadcast")
    @Expose
    private Boolean disableBroadcast;
    @SerializedName("enable_notifications")
    @Expose
    private Boolean enableNotifications;
    @SerializedName("enable_notification_sound")
    @Expose
    private Boolean enableNotificationSound;
    @SerializedName("individual_notification_settings")
    @Expose
    private List<IndividualNotificationSetting> individualNotificationSettings = null;

    public Boolean getDisableBroadcast() {
        return disableBroadcast;
    }

    public void setDisableBroadcast(Boolean disableBroadcast) {
        this.disableBroadcast = disableBroadcast;
    }

    public Boolean getEnableNotifications() {
        return enableNotifications;
    }

    public void setEnableNotifications(Boolean enableNotifications) {
        this.enableNotifications = enableNotifications;
    }

    public Boolean getEnableNotificationSound() {
        return enableNotificationSound;
    }

    public void setEnableNotificationSound(Boolean enableNotificationSound) {
        this.enableNotificationSound = enableNotificationSound;
    }

    public List<IndividualNotificationSetting> getIndividualNotificationSettings() {
        return individualNotificationSettings;
    }

    public void setIndividualNotificationSettings(List<IndividualNotificationSetting> individualNotificationSettings) {
        this.individualNotificationSettings = individualNotificationSettings;
    }

    /**
     * Sets both global switches together and leaves the per-type entries as they are.
     */
    public void updateNotificationSetting(boolean isEnabledNotifications, boolean isEnabledNotificationSound){
        setEnableNotifications(isEnabledNotifications);
        setEnableNotificationSound(isEnabledNotificationSound);
    }

    /**
     * Only the first entry whose type matches is changed, and nothing changes when none matches. A
     * null or empty sound name becomes "none" before it reaches the setter, which calls
     * equalsIgnoreCase on its argument and so needs a non-null value; for example "" becomes
     * "none" and is stored as an empty string.
     */
    public void updateIndividualNotificationSetting(String notificationName, boolean isEnabledNotification, String notificationSoundName) {
        for (IndividualNotificationSetting individualNotificationSetting : getIndividualNotificationSettings()){
            if(individualNotificationSetting.getNotificationType().equalsIgnoreCase(notificationName)){
                individualNotificationSetting.setEnableNotification(isEnabledNotification);
                individualNotificationSetting.setNotificationSound(TextUtils.isEmpty(notificationSoundName) ? "none" : notificationSoundName);
                break;
            }
        }
    }

    /**
     * Returns the matching entry itself, so changes made to it show up in this object's list. With
     * no match it returns a fresh entry whose fields are all null, and whose sound getter then
     * reports "none".
     */
    public IndividualNotificationSetting getIndividualSoundSetting(String notificationType){
        IndividualNotificationSetting individualSoundSetting = new IndividualNotificationSetting();
        for (IndividualNotificationSetting individualNotificationSetting : getIndividualNotificationSettings()){
            if(individualNotificationSetting.getNotificationType().equalsIgnoreCase(notificationType)){
                individualSoundSetting = individualNotificationSetting;
                break;
            }
        }
        return individualSoundSetting;
    }

    /**
     * Gives the bare sound name for an enabled entry, and null both when the entry is disabled and
     * when no entry has that type. The enable flag is unboxed here, so a matching entry whose flag
     * is null throws.
     */
    public String getSoundName(String notificationType) {
        String notificationSound = null;
        for(IndividualNotificationSetting individualNotificationSetting: getIndividualNotificationSettings()){
            if(individualNotificationSetting.getNotificationType().equalsIgnoreCase(notificationType)){
                if(individualNotificationSetting.getEnableNotification()){
                    notificationSound = individualNotificationSetting.getNotificationSound();
                } else{
                    notificationSound = null;
                }
                break;
            }
        }
        return notificationSound ;
    }

    public class IndividualNotificationSetting {

        @SerializedName("enable_notification")
        @Expose
        private Boolean enableNotification;
        @SerializedName("notification_sound")
        @Expose
        private String notificationSound;
        @SerializedName("notification_type")
        @Expose
        private String notificationType;

        public String getNotificationType() {
            return notificationType;
        }

        public void setNotificationType(String notificationType) {
            this.notificationType = notificationType;
        }

        public Boolean getEnableNotification() {
            return enableNotification;
        }

        public void setEnableNotification(Boolean enableNotification) {
            this.enableNotification = enableNotification;
        }

        public String getNotificationSound() {
            // Turns the stored form back into the caller's form: null or empty gives "none",
            // otherwise every ".wav" is removed, so "chime.wav" reads as "chime".
            return TextUtils.isEmpty(notificationSound) ? "none" : notificationSound.replace(".wav", "");
        }

        public void setNotificationSound(String notificationSound) {
            // Stores "none" in any letter case as an empty string and appends ".wav" to anything
            // else, so "chime" is saved as "chime.wav"; a null argument throws.
            this.notificationSound = notificationSound.equalsIgnoreCase("none") ? "" : notificationSound + ".wav";
        }
    }
}
