/*
 * Gson maps each entry of the "primary_devices" list into four read-only strings: the camera id,
 * its password, the infant's name and an image link.
 */
package fenviza.wearlesstech.com.fenviza.models.loginmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A camera the logged-in user owns, as the login response lists it.
 */
public class PrimaryDevices {

    @Expose
    @SerializedName("device_id")
    private String deviceId;
    /**
     * The password comes from the response unchanged, and nothing here hides or alters it.
     */
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("infant_name")
    private String infantName;
    /**
     * Any key missing from the entry leaves its field null.
     */
    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    public String getDeviceId() {
        return deviceId;
    }

    public String getPassword() {
        return password;
    }

    public String getInfantName() {
        return infantName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
