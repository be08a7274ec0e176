package fenviza.wearlesstech.com.fenviza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body that saves a baby profile. The keys are those of the "baby_profile" object the
 * server sends back, so an unset field stays null and is left out of the JSON.
 */
public class EditBabyProfileModel {

    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("gender")
    private Integer gender;
    @Expose
    @SerializedName("date_of_birth")
    private String dateOfBirth;
    @Expose
    @SerializedName("image_url")
    private String url;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
