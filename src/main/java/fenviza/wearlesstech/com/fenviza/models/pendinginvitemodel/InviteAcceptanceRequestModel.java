package fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body sent through Gson. Fields are boxed or objects, so an unset field stays null and is left out of the JSON.
 */
public class InviteAcceptanceRequestModel {

    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("acceptance")
    private Boolean acceptance;
    @Expose
    @SerializedName("email")
    private String email;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAcceptance(Boolean acceptance) {
        this.acceptance = acceptance;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
