/*
 * Gson unwraps the "tools" object of the upgrade response's data into a Tools value, which stays
 * null when the key is absent.
 */
package fenviza.wearlesstech.com.fenviza.models.appupgrademodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the "tools" object.
 */
public class Data {

    @Expose
    @SerializedName("tools")
    private Tools tools;

    public Tools getTools() {
        return tools;
    }
}
