package fenviza.wearlesstech.com.fenviza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response to switching push notifications for a camera. The primitive reads false when the key
 * is absent.
 */
public class PushNotificationModel {

    @Expose
    @SerializedName("success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
