package fenviza.wearlesstech.com.fenviza.models.appupgrademodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response with the version rules; the field stays null when "data" is absent.
 */
public class AppUpgradeModel {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
