/*
 * Plain Gson model whose four fields are written to and read from JSON under the keys in their
 * annotations. The id is a string rather than a number, and the response flag is a boxed Boolean,
 * so every field can be null while unset.
 */
package fenviza.wearlesstech.com.fenviza.models.statetransitionmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StateTransitionRequestModel {

    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_response")
    @Expose
    private Boolean userResponse;
    @SerializedName("state_code")
    @Expose
    private String stateCode;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(Boolean userResponse) {
        this.userResponse = userResponse;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

}
