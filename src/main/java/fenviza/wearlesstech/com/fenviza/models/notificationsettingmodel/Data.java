/*
 * Wraps the settings object found under the "notification_settings" key of a Gson-parsed payload,
 * exposing it through a plain getter and setter pair.
 */
package fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("notification_settings")
    @Expose
    private NotificationSetting notificationSetting;

    public NotificationSetting getNotificationSettings() {
        return notificationSetting;
    }

    public void setNotificationSettings(NotificationSetting notificationSetting) {
        this.notificationSetting = notificationSetting;
    }
}
