package fenviza.wearlesstech.com.fenviza.models.registerdevicemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body sent through Gson. Fields are boxed or objects, so an unset field stays null and is left out of the JSON.
 */
public class RegisterDeviceRequestModel {

    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("manufacturer")
    private String manufacturer;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
