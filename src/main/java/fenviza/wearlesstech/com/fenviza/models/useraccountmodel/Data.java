/*
 * Gson unwraps the "user_account" object into a UserAccount value, and the field stays null when
 * the key is absent.
 */
package fenviza.wearlesstech.com.fenviza.models.useraccountmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the "user_account" object.
 */
public class Data {

    @Expose
    @SerializedName("user_account")
    private UserAccount userAccount;

    public UserAccount getUserAccount() {
        return userAccount;
    }
}
