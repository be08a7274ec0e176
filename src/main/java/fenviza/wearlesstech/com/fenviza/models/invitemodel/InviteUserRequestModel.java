package fenviza.wearlesstech.com.fenviza.models.invitemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Names a camera and a user's email; sent to invite the user and read back to cancel the invitation.
 */
public class InviteUserRequestModel {

    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("device_id")
    private String deviceId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
