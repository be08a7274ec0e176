/*
 * Gson target for the video-story reply; the stories sit in the list of the "data" object, and
 * getData returns null when that key is missing.
 */
package fenviza.wearlesstech.com.fenviza.models.videostorymodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response with a camera's video stories.
 */
public class VideoStoryResponseModel {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
