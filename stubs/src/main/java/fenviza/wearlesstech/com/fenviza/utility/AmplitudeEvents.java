/*
 * Stand-in for the app's product-analytics service (named events and funnel timings), which
 * cannot be reached here: events are written to the log through CocoonLog, nothing is sent
 * anywhere. Event names are the plain strings the callers pass.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import fenviza.wearlesstech.com.fenviza.AppController;

public class AmplitudeEvents {

    private static final String TAG = "AmplitudeEvents";
    private static AmplitudeEvents instance;

    public static synchronized AmplitudeEvents getInstance() {
        if (instance == null) {
            instance = new AmplitudeEvents();
        }
        return instance;
    }

    public void trackEvent(String eventName) {
        CocoonLog.i(TAG, eventName);
    }

    /**
     * Records the event that opens a funnel; the caller has stored the start time under the
     * funnel's preference key just before.
     */
    public void trackFunnelStartEventTime(String eventName) {
        CocoonLog.i(TAG, eventName + " started at " + System.currentTimeMillis());
    }

    /**
     * Records the event that closes a funnel with the seconds since the start time stored under
     * the funnel's preference key; a missing start (0) records the event without a duration.
     */
    public void trackFunnelEndEventTime(String eventName, String funnelKey) {
        AppController appController = AppController.getInstance();
        long start = appController == null ? 0 : appController.getSharedPrefManager().getLongValue(funnelKey);
        if (start > 0) {
            long seconds = (System.currentTimeMillis() - start) / 1000;
            CocoonLog.i(TAG, eventName + " " + funnelKey + " took " + seconds + " s");
        } else {
            CocoonLog.i(TAG, eventName + " " + funnelKey + " (no start time)");
        }
    }
}
