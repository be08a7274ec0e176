/*
 * Schedules and cancels a repeating wake-up alarm that broadcasts to SocketSchedulerReceiver about
 * every five minutes. scheduleSocket starts the alarm from the current time. cancelSocketScheduler
 * stops it, and rebuilds the PendingIntent if this instance never scheduled one; the rebuilt one
 * still matches the existing alarm because both use the same request code and receiver intent.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.joda.time.DateTime;

public class WebSocketScheduler {

    /**
     * Five minutes: 5 × 60 × 1000 = 300,000 ms.
     */
    public static final long INTERVAL_MILLIS = 5 * 60 * 1000;
    public static final int REQUEST_CODE = 1006;
    private AlarmManager alarmManager;
    private PendingIntent pendingAlarmIntent;
    private Context mContext;

    public WebSocketScheduler(Context context) {
        mContext = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void scheduleSocket() {
        pendingAlarmIntent = getSocketPendingIntent();
        DateTime dateTime = DateTime.now();
        // RTC_WAKEUP wakes the device, the first trigger is due at once, and the inexact form lets
        // the system shift triggers to batch them.
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                dateTime.getMillis(),
                INTERVAL_MILLIS,
                pendingAlarmIntent);
    }

    public void cancelSocketScheduler() {
        Log.d("cancelSocketScheduler", "..");
        if (alarmManager != null) {
            if (pendingAlarmIntent == null) {
                Log.d("cancelSocketScheduler", "true");
                pendingAlarmIntent = getSocketPendingIntent();
            }
            Log.d("cancelSicketScheduler", "false");
            alarmManager.cancel(pendingAlarmIntent);
        }
    }

    private PendingIntent getSocketPendingIntent() {
        Intent notificationIntent = new Intent(mContext, SocketSchedulerReceiver.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras, so
        // scheduling and cancelling refer to the same one.
        return PendingIntent.getBroadcast(mContext, REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
