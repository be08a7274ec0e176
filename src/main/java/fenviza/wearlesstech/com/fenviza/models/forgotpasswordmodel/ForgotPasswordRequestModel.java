package fenviza.wearlesstech.com.fenviza.models.forgotpasswordmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body sent through Gson. Fields are boxed or objects, so an unset field stays null and is left out of the JSON.
 */
public class ForgotPasswordRequestModel {

    @Expose
    @SerializedName("email")
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
