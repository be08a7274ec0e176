/*
 * Gson parses one invited user entry into this class, and Parcel carries it between components.
 * writeToParcel writes the four strings and then the acceptance flag in one fixed order, and the
 * Parcel constructor reads them back in that order. CREATOR rebuilds instances, and getFullName
 * joins the names through the shared PrimaryUser helper.
 */
package fenviza.wearlesstech.com.fenviza.models.useraccountmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user invited to a camera, with whether the invitation was accepted. It implements Parcelable
 * because the device that holds it is passed in a Bundle.
 */
public class InvitedUser implements Parcelable {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Reads false when the "is_accepted" key is missing.
     */
    @SerializedName("is_accepted")
    @Expose
    private boolean isAccepted;

    /**
     * The read order must mirror writeToParcel; the boolean travels as one byte.
     */
    protected InvitedUser(Parcel in) {
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        imageUrl = in.readString();
        isAccepted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(imageUrl);
        // Written as 1 or 0, and the constructor treats any non-zero byte as true.
        dest.writeByte((byte) (isAccepted ? 1 : 0));
    }

    public static final Creator<InvitedUser> CREATOR = new Creator<InvitedUser>() {
        @Override
        public InvitedUser createFromParcel(Parcel in) {
            return new InvitedUser(in);
        }

        @Override
        public InvitedUser[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcelable framework then
            // fills.
            return new InvitedUser[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public String getEmail() {
        return email;
    }

    /**
     * For example, first name "X" with an empty last name gives "X", "X" and "Y" give "X Y", and
     * two empty names give null.
     */
    public String getFullName() {
        return PrimaryUser.fullName(firstName, lastName);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getAccepted() {
        return isAccepted;
    }
}
