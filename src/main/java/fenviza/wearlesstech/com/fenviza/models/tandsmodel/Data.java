/*
 * Wraps the object found under the "deviceProps" key of a Gson-parsed payload through a getter and
 * setter; it is null when the key is absent.
 */
package fenviza.wearlesstech.com.fenviza.models.tandsmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("deviceProps")
    @Expose
    private DeviceProps deviceProps;

    public DeviceProps getDeviceProps() {
        return deviceProps;
    }

    public void setDeviceProps(DeviceProps deviceProps) {
        this.deviceProps = deviceProps;
    }

}
