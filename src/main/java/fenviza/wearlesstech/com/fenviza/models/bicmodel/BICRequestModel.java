/*
 * Request body carrying one flag under the JSON key smart_baby_detection.
 */
package fenviza.wearlesstech.com.fenviza.models.bicmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BICRequestModel {

    /**
     * The field is a boxed Boolean, so it can stay null. Gson leaves null fields out of its output
     * by default, so the key is then not sent at all.
     */
    @SerializedName("smart_baby_detection")
    @Expose
    private Boolean smartBabyDetection;

    public Boolean getSmartBabyDetection() {
        return smartBabyDetection;
    }

    public void setSmartBabyDetection(Boolean smartBabyDetection) {
        this.smartBabyDetection = smartBabyDetection;
    }

}
