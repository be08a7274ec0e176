/*
 * Holds one video entry as read by Gson: the JSON keys video_url, created_at and thumb_url fill
 * the three fields, which plain getters and setters expose.
 */
package fenviza.wearlesstech.com.fenviza.models.videostorymodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video {
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    /**
     * The created_at value is stored under lastModified and kept as the raw string from the
     * payload, with no date parsing.
     */
    @SerializedName("created_at")
    @Expose
    private String lastModified;
    @SerializedName("thumb_url")
    @Expose
    private String thumbUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

}
