/*
 * Response holding one flag that Gson reads from the JSON key show_notifications.
 */
package fenviza.wearlesstech.com.fenviza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationStatusModel {
    /**
     * This is a primitive boolean, so a missing key leaves it false rather than null.
     */
    @Expose
    @SerializedName("show_notifications")
    private boolean showNotifications;

    public boolean getShowNotifications() {
        return showNotifications;
    }

    public void setShowNotifications(boolean showNotifications) {
        this.showNotifications = showNotifications;
    }
}
