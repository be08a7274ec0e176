/*
 * Stand-in for the app's analytics service (event and screen tracking), which cannot be reached
 * here: every event is written to the log through CocoonLog and counted in memory, nothing is
 * sent anywhere.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Analytics {

    private static final String TAG = "Analytics";
    private static Analytics instance;
    /**
     * How often each "type/name" has been recorded since the process started.
     */
    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Records an event of a type (e.g. "screen", "click_event") with its key; the label, when
     * given, goes into the log line and the value names what is counted.
     */
    public void logEvent(String eventType, String key, String label, String value) {
        record(eventType, value == null ? key : value, label);
    }

    public static void trackEvent(String category, String action) {
        record(category, action, null);
    }

    public static void trackScreen(String screenName) {
        record("screen", screenName, null);
    }

    private static void record(String type, String name, String label) {
        String id = type + "/" + name;
        Integer previous = counts.get(id);
        int count = previous == null ? 1 : previous + 1;
        counts.put(id, count);
        CocoonLog.i(TAG, id + (label == null ? "" : " [" + label + "]") + " #" + count);
    }
}
