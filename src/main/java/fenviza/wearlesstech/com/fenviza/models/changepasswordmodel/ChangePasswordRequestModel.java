package fenviza.wearlesstech.com.fenviza.models.changepasswordmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body sent through Gson. Fields are boxed or objects, so an unset field stays null and is left out of the JSON.
 */
public class ChangePasswordRequestModel {

    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("new_password")
    private String newPassword;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
