/*
 * Handles the broadcast fired by FirmwareUpdateScheduler's alarm. It compares each primary
 * camera's firmware number with the available number stored in shared preferences. It then either
 * cancels the alarm and starts ClearNotificationService to clear the update notification, or posts
 * an update notification naming the firmware file stored in preferences.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.notification.NotificationUtils;

import java.util.List;

public class FirmwareUpdateReceiver extends BroadcastReceiver {

    private boolean cancelScheduler;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("FirmwareUpdateReceiver ", "onReceive()");

        List<RCameraObject> rCameraObjects = RCameraObject.find(RCameraObject.class, "is_primary=?", "1");

        for (RCameraObject rCameraObject :rCameraObjects){
            String firmwareVersion = rCameraObject.getFirmWareVersion();
            if (firmwareVersion != null){
                int cameraFirmwareVersionNumber = TextUtility.getFirmwareVersionNumber(rCameraObject.getFirmWareVersion());
                int availableFirmwareVersionNumber = TextUtility.getFirmwareVersionNumber(SharedPreferenceManager.getInstance(context).getStringValue("firmware_version"));

                // Cancel only when the camera has a positive version number no lower than the
                // available one: camera 120 with available 118 cancels, while camera 120 with
                // available 121, or camera 0, notifies. With no matching cameras or no versions
                // the flag stays false, so a notification is sent.
                cancelScheduler = cameraFirmwareVersionNumber > 0 && availableFirmwareVersionNumber  <= cameraFirmwareVersionNumber ? true : false ;
            }
        }

        if (cancelScheduler){
            //Cancel the Scheduler
            FirmwareUpdateScheduler firmwareUpdateScheduler = new FirmwareUpdateScheduler(context);
            firmwareUpdateScheduler.cancelScheduler();

            //Dismiss the notification on state change
            Intent notifyIntent = new Intent(context, ClearNotificationService.class);
            notifyIntent.putExtra("ID", 200);
            context.startService(notifyIntent);

        }else {

            String firmwareFileName = SharedPreferenceManager.getInstance(context).getStringValue("firmware_file_name");
            NotificationUtils.sendFirmwareUpdateNotification(context, context.getString(R.string.firmware_update_available_title), firmwareFileName);

        }

    }
}
