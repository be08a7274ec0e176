package fenviza.wearlesstech.com.fenviza.models.useraccountmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The owner of a camera. It implements Parcelable because the device that holds it is passed in
 * a Bundle.
 */
public class PrimaryUser implements Parcelable {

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
     * The read order must mirror writeToParcel.
     */
    protected PrimaryUser(Parcel in) {
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(imageUrl);
    }

    public static final Creator<PrimaryUser> CREATOR = new Creator<PrimaryUser>() {
        @Override
        public PrimaryUser createFromParcel(Parcel in) {
            return new PrimaryUser(in);
        }

        @Override
        public PrimaryUser[] newArray(int size) {
            return new PrimaryUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * First and last name joined by a space, leaving out an empty part; null when both are empty.
     */
    static String fullName(String firstName, String lastName) {
        if (TextUtils.isEmpty(firstName)) {
            return TextUtils.isEmpty(lastName) ? null : lastName;
        }
        return TextUtils.isEmpty(lastName) ? firstName : firstName + " " + lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName(firstName, lastName);
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
