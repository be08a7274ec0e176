package fenviza.wearlesstech.com.fenviza.models.activitymodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a camera's activity log. The time stamp is in the same unit as the from/to values of the request; a missing key leaves a field null or 0.
 */
public class Activity {

    @Expose
    @SerializedName("time_stamp")
    private long timeStamp;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("gif_url")
    private String gifUrl;

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }
}
