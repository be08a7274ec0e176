package fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response with the notification settings; also the reply to updating them. The primitive flag reads false when the key is absent.
 */
public class NotificationSettingModel {

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("data")
    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
