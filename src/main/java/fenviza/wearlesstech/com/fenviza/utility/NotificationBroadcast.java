/*
 * Receiver that forwards broadcasts with the grab-notification action to a listener. Other actions
 * are dropped, and so is anything that arrives before a listener is set.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fenviza.wearlesstech.com.fenviza.views.interfaces.NotificationListener;

public class NotificationBroadcast extends BroadcastReceiver {
    private NotificationListener notificationListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        if("fenviza.wearlesstech.com.fenviza.grabnotification".equals(intent.getAction())){
            if (notificationListener != null) {
                notificationListener.onNotificationReceived(context, intent);
            }
        }
    }

    public void setNotificationListener(Context context) {
        // The context must implement NotificationListener, or this cast throws.
        notificationListener = (NotificationListener)context;
    }
}
