/*
 * Describes a device with its infant name, primary user and list of invited users, filled by Gson
 * and moved between Android components as a Parcelable. Nested objects travel inside the same
 * Parcel: the primary user as a Parcelable tagged with its type name and the invited users as a
 * typed list. PrimaryUser and InvitedUser must therefore both be Parcelable, and InvitedUser must
 * expose a CREATOR.
 */
package fenviza.wearlesstech.com.fenviza.models.useraccountmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvitedDevice implements Parcelable {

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
     * Primitive, so a missing JSON key leaves it false.
     */
    @SerializedName("is_accepted")
    @Expose
    private boolean isAccepted;

    /**
     * The read order must mirror writeToParcel: device id, infant name, primary user, the
     * invited users list, then the accepted flag.
     */
    protected InvitedDevice(Parcel in) {
        deviceId = in.readString();
        infantName = in.readString();
        // Uses the PrimaryUser class loader to resolve the nested type whose name writeParcelable
        // stored; a null primary user comes back as null.
        primaryUser = in.readParcelable(PrimaryUser.class.getClassLoader());
        // A null list written by writeTypedList comes back as null rather than as an empty list.
        invitedUsers = in.createTypedArrayList(InvitedUser.CREATOR);
        isAccepted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(infantName);
        // Passes the caller's flags down so the nested object is written under the same conditions
        // as this one.
        dest.writeParcelable(primaryUser, flags);
        dest.writeTypedList(invitedUsers);
        dest.writeByte((byte) (isAccepted ? 1 : 0));
    }

    public static final Creator<InvitedDevice> CREATOR = new Creator<InvitedDevice>() {
        @Override
        public InvitedDevice createFromParcel(Parcel in) {
            return new InvitedDevice(in);
        }

        @Override
        public InvitedDevice[] newArray(int size) {
            return new InvitedDevice[size];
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

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }
}
