/*
 * Sits between LoginModel and Parent: Gson fills the parent from the "parent" key and leaves it
 * null if the key is missing.
 */
package fenviza.wearlesstech.com.fenviza.models.loginmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the "parent" object.
 */
public class Data {

    @Expose
    @SerializedName("parent")
    private Parent parent;

    public Parent getParent() {
        return parent;
    }
}
