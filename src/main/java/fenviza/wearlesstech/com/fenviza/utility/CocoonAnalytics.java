package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;

public class CocoonAnalytics {


    /**
     * This method logs an Event
     *
     * @param eventType   : Type of Analytics Event
     * @param analyticKey : Information to be logged about event
     */
    public static void logEvent(Context context, String eventType, String analyticKey) {
        // The key is passed both as the second and fourth argument, with null in between.
        Analytics.getInstance(context).logEvent(eventType, analyticKey, null, analyticKey);
    }


}
