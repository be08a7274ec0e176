/*
 * Request body naming a device and a firmware. It uses the same two keys as FirmwareErrorRequest,
 * but has no error_reason.
 */
package fenviza.wearlesstech.com.fenviza.models.firmwarepackage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirmwareSuccessRequest {

    /**
     * Both strings are sent exactly as set. A null value drops its key from Gson's output by
     * default, so the body can arrive with either key missing.
     */
    @SerializedName("device_id")
    @Expose
    private String deviceId;

    @SerializedName("firmware_name")
    @Expose
    private String firmwareName;


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFirmwareName() {
        return firmwareName;
    }

    public void setFirmwareName(String firmwareName) {
        this.firmwareName = firmwareName;
    }
}
