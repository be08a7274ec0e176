package fenviza.wearlesstech.com.fenviza.models.useraccountmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response with the user's account; also the reply to removing an invitation. The primitive flag reads false when the key is absent.
 */
public class UserAccountResponseModel {

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("data")
    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
