/*
 * Gson model for the version data of one platform: the minimum and latest version plus a firmware
 * version and file name. All are kept as strings, exactly as they arrive in the JSON.
 */
package fenviza.wearlesstech.com.fenviza.models.appupgrademodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tools {

    @Expose
    @SerializedName("platform")
    private String platform;
    @Expose
    @SerializedName("minimum_version")
    private String minimumVersion;
    @Expose
    @SerializedName("latest_version")
    private String latestVersion;
    /**
     * The Java field name mirrors the JSON key, and its getter and setter keep the underscore.
     */
    @Expose
    @SerializedName("firmware_version")
    private String firmware_version;
    @Expose
    @SerializedName("firmware_filename")
    private String firmware_filename;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public void setMinimumVersion(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getFirmware_filename() {
        return firmware_filename;
    }

    public void setFirmware_filename(String firmware_filename) {
        this.firmware_filename = firmware_filename;
    }

    @Override
    public String toString() {
        // Every value is printed in single quotes, so a null field shows as 'null'.
        return "Tools{" +
                "platform='" + platform + '\'' +
                ", minimumVersion='" + minimumVersion + '\'' +
                ", latestVersion='" + latestVersion + '\'' +
                ", firmware_version='" + firmware_version + '\'' +
                ", firmware_filename='" + firmware_filename + '\'' +
                '}';
    }
}
