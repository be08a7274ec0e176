/*
 * Request body that Gson maps to the JSON keys user_id, show_notifications and device_id.
 */
package fenviza.wearlesstech.com.fenviza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationRequestModel {
    @Expose
    @SerializedName("user_id")
    private Integer id;
    @Expose
    @SerializedName("show_notifications")
    private Boolean showNotifications;
    @Expose
    @SerializedName("device_id")
    private String deviceId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getShowNotifications() {
        return showNotifications;
    }

    public void setShowNotifications(Boolean showNotifications) {
        this.showNotifications = showNotifications;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
