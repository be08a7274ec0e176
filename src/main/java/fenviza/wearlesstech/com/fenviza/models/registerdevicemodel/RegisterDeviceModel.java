package fenviza.wearlesstech.com.fenviza.models.registerdevicemodel;

import fenviza.wearlesstech.com.fenviza.models.devicemodel.DeviceModelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response to registering a camera, with the camera as the server now holds it.
 */
public class RegisterDeviceModel {

    @Expose
    @SerializedName("data")
    private DeviceModelResponse.Data data;

    public DeviceModelResponse.Data getData() {
        return data;
    }
}
