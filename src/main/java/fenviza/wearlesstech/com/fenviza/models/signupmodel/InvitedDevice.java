/*
 * Holds one invitation record, filled by Gson from JSON keys and passed between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel must handle the nine fields in the
 * same order, since a Parcel is read back by position; CREATOR is what Android calls to rebuild
 * the object from that Parcel.
 */
package fenviza.wearlesstech.com.fenviza.models.signupmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvitedDevice implements Parcelable{

    @SerializedName("user_id")
    @Expose
    private Integer id;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("invited_by")
    @Expose
    private String invitedBy;
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    /**
     * Stored as a primitive, so it reads as false when the key is missing from the JSON.
     */
    @SerializedName("is_accepted")
    @Expose
    private boolean isAccepted;
    @SerializedName("infant_name")
    @Expose
    private String infantName;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("inviter_name")
    @Expose
    private String inviterName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    protected InvitedDevice(Parcel in) {
        // Read with readValue so that a null id written by writeValue comes back as null rather
        // than as a default number.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        email = in.readString();
        invitedBy = in.readString();
        deviceId = in.readString();
        // The flag travels as one byte, and any nonzero value means true.
        isAccepted = in.readByte() != 0;
        infantName = in.readString();
        password = in.readString();
        inviterName = in.readString();
        imageUrl = in.readString();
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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy = invitedBy;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean getAccepted() {
        return isAccepted;
    }

    /**
     * Unboxes the argument, so passing null throws.
     */
    public void setAccepted(Boolean accepted) {
        isAccepted = accepted;
    }

    public String getInfantName() {
        return infantName;
    }

    public void setInfantName(String infantName) {
        this.infantName = infantName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue records a type tag along with the value, which lets a null Integer
        // round-trip; it pairs with readValue in the constructor.
        parcel.writeValue(id);
        parcel.writeString(email);
        parcel.writeString(invitedBy);
        parcel.writeString(deviceId);
        // Writes 1 for true and 0 for false, matching the nonzero test on read.
        parcel.writeByte((byte) (isAccepted ? 1 : 0));
        parcel.writeString(infantName);
        parcel.writeString(password);
        parcel.writeString(inviterName);
        parcel.writeString(imageUrl);
    }
}
