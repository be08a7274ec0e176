/*
 * Declares what an activities screen provides: receiving an ArrayList of Activity items, error and
 * restart hooks, shared preferences, toasts and progress dialogs, handing off an Intent for
 * sharing, and reporting its tab position. Each overloaded toast signature must be implemented
 * separately.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import android.content.Intent;

import fenviza.wearlesstech.com.fenviza.models.activitymodel.Activity;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

import java.util.ArrayList;

/**
 * View contract for the activities screen.
 */

public interface ActivitiesView {
    void onError();

    void setActivityList(ArrayList<Activity> body);

    void appRestart();

    SharedPreferenceManager getSharedPref();

    void setToast(String errorMessage);

    void setToast(int errorMessage);

    void showProgressDialog(int progress_dialog_text);

    void dismissProgressDialog();

    void shareGIFIntent(Intent sendIntent);

    int getTabPosition();

    void showToast(int message_user_not_registred, int length_long);

    void showToast(int message_video_removed, String camId);
}
