package fenviza.wearlesstech.com.fenviza.models.signupmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sign-up response; the field stays null when "data" is absent.
 */
public class SignupModel {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
