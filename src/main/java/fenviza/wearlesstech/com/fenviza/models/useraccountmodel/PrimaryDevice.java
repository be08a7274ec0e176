/*
 * Holds a device record with its infant name, primary user and invited users, parsed by Gson and
 * passed between Android components as a Parcelable. It matches the useraccountmodel InvitedDevice
 * except that it has no accepted flag, so its Parcel carries four fields: strings for the id and
 * the name, then the nested PrimaryUser, then the InvitedUser list.
 */
package fenviza.wearlesstech.com.fenviza.models.useraccountmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrimaryDevice implements Parcelable {

    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("infant_name")
    @Expose
    private String infantName;
    @SerializedName("primary_user")
    @Expose
    private PrimaryUser primaryUser;
    @SerializedName("invited_users")
    @Expose
    private List<InvitedUser> invitedUsers = null;

    /**
     * Reads in the same order writeToParcel writes; adding a field means adding it at the same
     * position in both methods.
     */
    protected PrimaryDevice(Parcel in) {
        deviceId = in.readString();
        infantName = in.readString();
        primaryUser = in.readParcelable(PrimaryUser.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so the
        // field keeps its null state.
        invitedUsers = in.createTypedArrayList(InvitedUser.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(infantName);
        dest.writeParcelable(primaryUser, flags);
        dest.writeTypedList(invitedUsers);
    }

    public static final Creator<PrimaryDevice> CREATOR = new Creator<PrimaryDevice>() {
        @Override
        public PrimaryDevice createFromParcel(Parcel in) {
            return new PrimaryDevice(in);
        }

        @Override
        public PrimaryDevice[] newArray(int size) {
            return new PrimaryDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInfantName() {
        return infantName;
    }

    public void setInfantName(String infantName) {
        this.infantName = infantName;
    }

    public PrimaryUser getPrimaryUser() {
        return primaryUser;
    }

    public void setPrimaryUser(PrimaryUser primaryUser) {
        this.primaryUser = primaryUser;
    }

    public List<InvitedUser> getInvitedUsers() {
        return invitedUsers;
    }

    public void setInvitedUsers(List<InvitedUser> invitedUsers) {
        this.invitedUsers = invitedUsers;
    }
}
