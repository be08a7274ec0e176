package fenviza.wearlesstech.com.fenviza.models.userprofilemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response to a profile update. The primitive flag reads false when the key is absent.
 */
public class UserProfileResponseModel {

    @Expose
    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
