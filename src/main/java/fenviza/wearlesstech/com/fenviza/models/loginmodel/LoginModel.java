package fenviza.wearlesstech.com.fenviza.models.loginmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login response; the field stays null when "data" is absent.
 */
public class LoginModel {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
