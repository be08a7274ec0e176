/*
 * Holds the bic_data object of a JSON payload as a BicData, for Gson to fill in or to write out.
 */
package fenviza.wearlesstech.com.fenviza.models.bicmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("bic_data")
    @Expose
    private BicData bicData;

    public BicData getBicData() {
        return bicData;
    }

    public void setBicData(BicData bicData) {
        this.bicData = bicData;
    }

}
