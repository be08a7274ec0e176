/*
 * Holds the details of a new account and of the client sending it. The caller fills it through the
 * setters, and Gson writes each field under the key named in its SerializedName.
 */
package fenviza.wearlesstech.com.fenviza.models.signupmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body sent through Gson. Fields are boxed or objects, so an unset field stays null and is left out of the JSON.
 */
public class SignupRequest {

    /**
     * The name and phone number are kept as given, and nothing here splits, trims or checks them.
     */
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("password")
    private String password;
    /**
     * The last four fields match those of LoginRequest, but this request has no session id field.
     */
    @Expose
    @SerializedName("device_type")
    private String deviceType;
    @Expose
    @SerializedName("device_token")
    private String deviceToken;
    @Expose
    @SerializedName("vendor_id")
    private String vendorId;
    @Expose
    @SerializedName("time_zone")
    private String timeZone;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Email and password are stored unchanged, so any checking happens before the setters are
     * called.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
