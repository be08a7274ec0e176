/*
 * Pairs a Video with an int view type. The constructor sets both, setters can replace them, and
 * neither is checked.
 */
package fenviza.wearlesstech.com.fenviza.models;

import fenviza.wearlesstech.com.fenviza.models.videostorymodel.Video;

public class VideoStoryModel {

    private int viewType;
    private Video video;

    public VideoStoryModel(int viewType, Video video) {
        this.viewType = viewType;
        this.video = video;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
