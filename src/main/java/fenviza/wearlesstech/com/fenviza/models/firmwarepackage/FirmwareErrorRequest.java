/*
 * Request body reporting a failed firmware attempt: the device id, the firmware name and an error
 * reason, each under its own snake_case key. Gson fills or writes the fields directly.
 */
package fenviza.wearlesstech.com.fenviza.models.firmwarepackage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirmwareErrorRequest {

    @SerializedName("device_id")
    @Expose
    private String deviceId;

    @SerializedName("firmware_name")
    @Expose
    private String firmwareName;

    /**
     * Free text with no length or format checked here. If it is left null, Gson omits the
     * error_reason key by default.
     */
    @SerializedName("error_reason")
    @Expose
    private String errorReason;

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

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }
}
