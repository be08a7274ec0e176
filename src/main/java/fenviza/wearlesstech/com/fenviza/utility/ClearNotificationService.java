/*
 * Cancels, on the IntentService worker thread, the notification whose id arrives in the int extra
 * "ID"; a null intent, a missing extra or an id of 0 is ignored.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

public class ClearNotificationService extends IntentService {

    public ClearNotificationService() {

        super("ClearNotificationService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if (intent != null) {

            int id = intent.getIntExtra("ID", 0);
            // 0 is the default for a missing extra, so it also stands for no id.
            if (id != 0) {

                Log.d("onHandleIntent", "clear notificatoni");
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(intent.getIntExtra("ID", 0));
            }

        }
    }
}
