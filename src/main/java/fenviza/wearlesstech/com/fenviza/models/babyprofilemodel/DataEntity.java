/*
 * Wraps the baby_profile object of a JSON payload so that Gson can map that key to a
 * BabyProfileEntity. The holder adds no logic of its own.
 */
package fenviza.wearlesstech.com.fenviza.models.babyprofilemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataEntity {

    @Expose
    @SerializedName("baby_profile")
    private BabyProfileEntity babyProfile;

    public BabyProfileEntity getBabyProfile() {
        return babyProfile;
    }

    public void setBabyProfile(BabyProfileEntity babyProfile) {
        this.babyProfile = babyProfile;
    }
}
