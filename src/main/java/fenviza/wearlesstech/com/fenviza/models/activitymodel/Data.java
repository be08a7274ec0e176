package fenviza.wearlesstech.com.fenviza.models.activitymodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson wrapper for the "activities" list; Gson fills it with an ArrayList.
 */
public class Data {

    @Expose
    @SerializedName("activities")
    private List<Activity> activities = null;

    public List<Activity> getActivities() {
        return activities;
    }
}
