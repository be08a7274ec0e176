/*
 * Video story screen contract: receiving a Video list, streaming a URL and sharing through an
 * Intent. It also covers toasts from text or from resources with a length or video ID, progress
 * dialogs, shared preferences and app restart.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import android.content.Intent;

import fenviza.wearlesstech.com.fenviza.models.videostorymodel.Video;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

import java.util.ArrayList;

public interface VideoStoryView {
    void setStoryList(ArrayList<Video> body);

    void streamVideo(String videoUrl);

    void appRestart();

    SharedPreferenceManager getSharedPref();

    void setToast(int cancel_ota_update);

    void setToast(String errorMessage);

    void showProgressDialog(int progress_dialog_text);

    void showToast(int message_user_not_registred, int length_long);

    void dismissProgressDialog();

    void playShareVideo(Intent sendIntent);

    void showToast(int message_video_removed, String videoId);
}
