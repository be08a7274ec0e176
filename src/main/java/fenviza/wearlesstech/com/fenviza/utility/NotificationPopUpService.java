/*
 * Worker-thread service that stamps each incoming intent with the grab-notification action and
 * re-sends it, extras included, as an in-process local broadcast.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

public class NotificationPopUpService extends IntentService {
    private static final String SERVICE_NAME = "NotificationPopUpService";

    public NotificationPopUpService(String name) {
        super(name);
    }

    /**
     * The no-argument constructor lets Android create the service from the manifest.
     */
    public NotificationPopUpService(){
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        intent.setAction("fenviza.wearlesstech.com.fenviza.grabnotification");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }
}
