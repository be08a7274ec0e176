package fenviza.wearlesstech.com.fenviza.views.interfaces;

import android.content.Context;
import android.content.Intent;

/**
 * Callback to a registered view when a notification is received.
 */

public interface NotificationListener {
    /**
     * The Context is passed in because the listener may have none of its own.
     */
    void onNotificationReceived(Context context,Intent intent);
}
