package fenviza.wearlesstech.com.fenviza.models.sessionupdatemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body sent through Gson. Fields are boxed or objects, so an unset field stays null and is left out of the JSON.
 */
public class SessionUpdateRequestModel {

    @Expose
    @SerializedName("last_active_device")
    private String lastActiveDevice;
    @Expose
    @SerializedName("version_number")
    private String versionNumber;
    @Expose
    @SerializedName("build_number")
    private Integer buildNumber;

    public void setLastActiveDevice(String lastActiveDevice) {
        this.lastActiveDevice = lastActiveDevice;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setBuildNumber(Integer buildNumber) {
        this.buildNumber = buildNumber;
    }
}
