/*
 * Gson fills one logged-in user from the "parent" object: the id, email, first name, a new auth
 * key and session id, and the last active device. It also fills two camera lists, the shared ones
 * typed with the sign-up package's InvitedDevice and the owned ones with PrimaryDevices. Every
 * value is read-only after parsing.
 */
package fenviza.wearlesstech.com.fenviza.models.loginmodel;

import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The logged-in user with a new auth key and session, and the cameras owned or shared.
 */
public class Parent {

    /**
     * Reads 0 when "id" is missing, since the field is a primitive int.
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
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("session_id")
    private String sessionId;
    @Expose
    @SerializedName("last_active_device")
    private String lastActiveDevice;
    /**
     * Both lists stay null rather than empty when their keys are missing, so callers check for
     * null before use.
     */
    @Expose
    @SerializedName("invited_devices")
    private List<InvitedDevice> invitedDevices = null;
    @Expose
    @SerializedName("primary_devices")
    private List<PrimaryDevices> primaryDevices = null;

    public int getId() {
        return id;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLastActiveDevice() {
        return lastActiveDevice;
    }

    public List<InvitedDevice> getInvitedDevices() {
        return invitedDevices;
    }

    public List<PrimaryDevices> getPrimaryDevices() {
        return primaryDevices;
    }
}
