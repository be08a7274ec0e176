package fenviza.wearlesstech.com.fenviza.models.babyprofilemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response with a baby profile; also the reply to saving one.
 */
public class BabyProfileModel {

    @Expose
    @SerializedName("data")
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }
}
