/*
 * Request body with one string field, sent under the key user_local_timestamp.
 */
package fenviza.wearlesstech.com.fenviza.models.detectbabymodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetectBabyRequestModel {

    /**
     * Kept as a String: no time format is parsed or checked here, so whatever text the caller sets
     * is what Gson writes.
     */
    @SerializedName("user_local_timestamp")
    @Expose
    private String userLocalTimestamp;

    public String getUserLocalTimestamp() {
        return userLocalTimestamp;
    }

    public void setUserLocalTimestamp(String userLocalTimestamp) {
        this.userLocalTimestamp = userLocalTimestamp;
    }

}
