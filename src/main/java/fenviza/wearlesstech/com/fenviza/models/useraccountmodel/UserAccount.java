/*
 * Holds the account JSON that Gson fills through the @Expose and @SerializedName keys: email,
 * names, picture URL and two camera lists, owned and invited. The getters hand back the parsed
 * fields directly, and the full name is built from first and last name by PrimaryUser.fullName.
 */
package fenviza.wearlesstech.com.fenviza.models.useraccountmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's account with the cameras the user owns and those shared with the user.
 */
public class UserAccount {

    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Stays null, not empty, when the response has no such key, so check it before iterating; the
     * same holds for invitedDevices.
     */
    @Expose
    @SerializedName("primary_devices")
    private List<PrimaryDevice> primaryDevices = null;
    @Expose
    @SerializedName("invited_devices")
    private List<InvitedDevice> invitedDevices = null;

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return PrimaryUser.fullName(firstName, lastName);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<PrimaryDevice> getPrimaryDevices() {
        return primaryDevices;
    }

    public List<InvitedDevice> getInvitedDevices() {
        return invitedDevices;
    }
}
