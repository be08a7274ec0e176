package fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response with the invitations the user has not accepted yet.
 */
public class PendingInviteResponseModel {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
