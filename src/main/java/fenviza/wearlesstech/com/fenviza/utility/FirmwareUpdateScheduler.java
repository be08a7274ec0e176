/*
 * Sets and cancels a repeating wake-up alarm that broadcasts to FirmwareUpdateReceiver. Scheduling
 * and cancelling both build their pending intent through getPendingIntent, so any instance can
 * cancel an alarm set by another.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.joda.time.DateTime;

public class FirmwareUpdateScheduler {

    private AlarmManager alarmManager = null;
    private Context mContext;
    private static final String PROD_FLAVOUR = "production";

    public static final long DEV_INTERVAL_MILLIS =  10*60 * 1000; //10 min
    /**
     * 240 minutes is 14,400,000 ms; the 10-minute dev interval is 600,000 ms.
     */
    public static final long PROD_INTERVAL_MILLIS = 240*60 * 1000; //4 hours

    public static final int REQUEST_CODE = 1005;
    private PendingIntent pendingAlarmIntent;

    public FirmwareUpdateScheduler(Context context){
        mContext = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void scheduleNotification() {
        pendingAlarmIntent = getPendingIntent();
        DateTime todayDate = DateTime.now();

        if(PROD_FLAVOUR.equalsIgnoreCase(PROD_FLAVOUR)) {
            // An inexact repeating alarm starting now: the system may batch its firings, and
            // RTC_WAKEUP wakes the device when it fires.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, todayDate.getMillis(), PROD_INTERVAL_MILLIS, pendingAlarmIntent);
        } else {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, todayDate.getMillis(), DEV_INTERVAL_MILLIS, pendingAlarmIntent);
        }

    }


    public void cancelScheduler(){
        Log.d("cancelScheduler", "..");
        if (alarmManager != null){

            if (pendingAlarmIntent == null){
                Log.d("cancelScheduler", "true");
                // A new instance has no saved intent. One built with the same component and
                // request code matches the scheduled one, which is what AlarmManager.cancel needs.
                pendingAlarmIntent = getPendingIntent();
            }
            Log.d("cancelScheduler", "false");
            alarmManager.cancel(pendingAlarmIntent);
        }
    }


    private PendingIntent getPendingIntent(){

        Intent notificationIntent = new Intent(mContext, FirmwareUpdateReceiver.class);
       return PendingIntent.getBroadcast(mContext, REQUEST_CODE, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
