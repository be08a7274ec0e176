/*
 * Gson fills the newly signed-up user from the "parent" object. Unlike the login Parent, it has no
 * first name, last active device or owned cameras, only the shared ones as InvitedDevice.
 */
package fenviza.wearlesstech.com.fenviza.models.signupmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The newly signed-up user with an auth key and session, and any cameras already shared with the email.
 */
public class Parent {

    /**
     * Reads 0 when "id" is missing, as the field is a primitive int.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("auth_key")
    private String authKey;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("session_id")
    private String sessionId;
    /**
     * Null rather than empty when the response has no such key.
     */
    @Expose
    @SerializedName("invited_devices")
    private List<InvitedDevice> invitedDevices = null;

    public int getId() {
        return id;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getEmail() {
        return email;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<InvitedDevice> getInvitedDevices() {
        return invitedDevices;
    }
}
