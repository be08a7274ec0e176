package fenviza.wearlesstech.com.fenviza.models.babyprofilemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A baby profile as the server holds it. The gender is an int code, 0 for a girl and 1 for a boy; the date of birth is sent as a yyyy-MM-dd string and comes back as a time stamp (yyyy-MM-ddTHH:mm:ss.SSSZ).
 */
public class BabyProfileEntity {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("date_of_birth")
    private String dateOfBirth;
    @Expose
    @SerializedName("gender")
    private int gender;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public int getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
