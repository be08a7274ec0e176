package fenviza.wearlesstech.com.fenviza.models.videostorymodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson wrapper for the "videos" list; Gson fills it with an ArrayList.
 */
public class Data {

    @Expose
    @SerializedName("videos")
    private List<Video> videos = null;

    public List<Video> getVideos() {
        return videos;
    }
}
