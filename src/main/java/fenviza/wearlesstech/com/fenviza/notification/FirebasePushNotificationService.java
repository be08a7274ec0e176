/*
 * Receives Firebase data messages, turns their key/value payload into a notification model and
 * decides how to show it. Firmware messages go straight to a firmware notification. For other
 * messages, getNotificationDetail builds the model and tags it with a type derived from its state
 * code, and onMessageReceived sends intervention alerts, swaddle stories, activity logs and
 * general messages to different NotificationUtils styles. Messages with a banner image go to the
 * DownloadImage task, which fetches and scales the bitmap off the main thread and then posts the
 * notification. After a message is handled, a ringer mode other than normal also starts
 * NotificationService.
 */
package fenviza.wearlesstech.com.fenviza.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.models.FenviZaNotification;
import fenviza.wearlesstech.com.fenviza.models.UserInterventionNotification;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.DeviceUtils;
import fenviza.wearlesstech.com.fenviza.utility.FileUtils;
import fenviza.wearlesstech.com.fenviza.utility.NotificationPopUpService;
import fenviza.wearlesstech.com.fenviza.utility.NotificationService;
import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebasePushNotificationService extends FirebaseMessagingService {
    private final String TAG = "NotificationService";

    /**
     * Messages of this many characters or more get the expanded style instead of the plain one;
     * for example, a 95-character message without an image goes to showGeneralBigNotification.
     */
    private final int MAX_MSG_LENGTH = 90;
    Handler handler = new Handler();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        CocoonLog.d(TAG, "Notification Message : " + remoteMessage.getData());
        // The firmware check runs on the raw msg value before any parsing, and only this path
        // reads the firmware_update_filename key.
        if (remoteMessage.getData().get("msg").contains("Firmware update available")) {
            sendFirmwareUpdateNotification("Firmware update available", remoteMessage.getData().get("firmware_update_filename"));
        } else {
            final FenviZaNotification fenviZaNotification = getNotificationDetail(remoteMessage);
            CocoonLog.d("fenviZaNotification", "" + fenviZaNotification.toString());
            // A non-null intervention part means the payload carried a non-empty uuid, so
            // intervention alerts never reach the type-based branches below.
            if (fenviZaNotification.getUserInterventionNotification() != null) {
                boolean isLiveAvailable = AppController.getInstance().getSharedPrefManager().getBooleanValue("isLiveAvailable");
                CocoonLog.i(TAG, "isLiveAvailable: " + isLiveAvailable);
                RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                // The in-app popup is used only when live view is flagged as available and the
                // alert's device_id matches the primary active camera id, compared without regard
                // to case; in every other case a system notification is shown.
                if (isLiveAvailable && primaryActiveCamera != null && primaryActiveCamera.getCameraId().equalsIgnoreCase(fenviZaNotification.getUserInterventionNotification().getDeviceID())) {
                    Intent intent = new Intent(getApplicationContext(), NotificationPopUpService.class);
                    intent.putExtra("intervention", fenviZaNotification.getUserInterventionNotification());
                    startService(intent);
                } else {
                    // The state code is optional in intervention payloads, so the analytics event
                    // is only sent when one is present.
                    if (fenviZaNotification.getUserInterventionNotification().getStateCode() != null) {
                        AmplitudeEvents.getInstance().trackEvent("Notify_State_" + fenviZaNotification.getUserInterventionNotification().getStateCode());
                    }
                    fenviZaNotification.setNavigationClass(LiveVideoActivity.class);
                    NotificationUtils.showUserAlertBigNotification(this, fenviZaNotification);
                }
            } else if (fenviZaNotification.getNotificationType().contains("daily swaddle story is here")) {
                AmplitudeEvents.getInstance().trackEvent("Notify_Swaddle_Story");
                fenviZaNotification.setNavigationClass(LiveVideoActivity.class);
                NotificationUtils.showGeneralNotification(this, fenviZaNotification);
            } else if (fenviZaNotification.getNotificationType().contains("activity_log")) {
                fenviZaNotification.setNavigationClass(LiveVideoActivity.class);
                if (!TextUtils.isEmpty(fenviZaNotification.getState())) {
                    AmplitudeEvents.getInstance().trackEvent(CocoonUtils.getActivityStateName(Integer.parseInt(fenviZaNotification.getState())));
                    // State 0 shows a plain notification right away, while any other state up to
                    // 15, negative values included, fetches the JPEG banner first.
                    if (Integer.parseInt(fenviZaNotification.getState()) == 0) {
                        NotificationUtils.showGeneralNotification(this, fenviZaNotification);
                    } else {
                        // onMessageReceived does not run on the main thread, and AsyncTask.execute
                        // has to be called there, so starting the task is posted to the main
                        // looper.
                        Handler h = new Handler(Looper.getMainLooper());
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                new DownloadImage().execute(fenviZaNotification);
                            }
                        });
                    }
                }
            } else {
                // The tap target depends on whether a primary camera with a non-empty id exists:
                // the live video screen if it does, otherwise the invitation screen.
                RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                if (primaryActiveCamera != null && !TextUtils.isEmpty(primaryActiveCamera.getCameraId())) {
                    fenviZaNotification.setNavigationClass(LiveVideoActivity.class);
                } else {
                    fenviZaNotification.setNavigationClass(InvitationActivity.class);
                }
                // A banner URL takes precedence over message length; for example, a 40-character
                // message with image_url still ends up in the big style once DownloadImage
                // finishes.
                if (!TextUtils.isEmpty(fenviZaNotification.getGeneralBannerImageUrl())) {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            new DownloadImage().execute(fenviZaNotification);
                        }
                    });
                } else if (fenviZaNotification != null && fenviZaNotification.getMessage().length() >= MAX_MSG_LENGTH) {
                    NotificationUtils.showGeneralBigNotification(this, fenviZaNotification);
                } else {
                    NotificationUtils.showGeneralNotification(this, fenviZaNotification);
                }
            }
        }
        // This runs for every message, firmware messages included, once the notification has been
        // dispatched.
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            startService(new Intent(getApplicationContext(), NotificationService.class));
        }
    }

    private void sendFirmwareUpdateNotification(String msg, String firmwareFileName) {
        NotificationUtils.sendFirmwareUpdateNotification(this, msg, firmwareFileName);
    }

    /**
     * Maps a state string to a notification type: "7" gives activity_log, "101" gives the swaddle
     * story type, and "50", empty or null give general_notification. Input that is not empty must
     * parse as an int.
     */
    private String getActivityState(String s) {
        if (!TextUtils.isEmpty(s)) {
            int state = Integer.parseInt(s);
            if (state <= 15) {
                return "activity_log";
            } else if (state == 101) {
                return "daily swaddle story is here";
            }
        }
        return "general_notification";
    }

    /**
     * A payload with a non-empty uuid fills only the intervention part; the general fields,
     * notification type included, are left unset on that path.
     */
    public FenviZaNotification getNotificationDetail(RemoteMessage remoteMessage) {
        FenviZaNotification fenviZaNotification = new FenviZaNotification();
        if (!TextUtils.isEmpty(remoteMessage.getData().get("uuid"))) {
            UserInterventionNotification userInterventionNotification = new UserInterventionNotification();
            userInterventionNotification.setDeviceID(remoteMessage.getData().get("device_id"));
            userInterventionNotification.setUuid(remoteMessage.getData().get("uuid"));
            userInterventionNotification.setAlert(remoteMessage.getData().get("msg"));
            userInterventionNotification.setPrimaryAction(remoteMessage.getData().get("primaryAction"));
            userInterventionNotification.setSecondaryAction(remoteMessage.getData().get("secondaryAction"));
            userInterventionNotification.setCategory(remoteMessage.getData().get("category"));
            userInterventionNotification.setStateCode(remoteMessage.getData().get("stateCode"));
            userInterventionNotification.setSound(remoteMessage.getData().get("sound"));
            fenviZaNotification.setUserInterventionNotification(userInterventionNotification);
        } else {
            // On the general path every field is copied straight from its payload key; keys that
            // are absent leave the matching field null.
            fenviZaNotification.setCameraId(remoteMessage.getData().get("device_id"));
            fenviZaNotification.setMessage(remoteMessage.getData().get("msg"));
            fenviZaNotification.setGeneralBannerImageUrl(remoteMessage.getData().get("image_url"));
            fenviZaNotification.setPngImageUrl(remoteMessage.getData().get("png_image_url"));
            fenviZaNotification.setBannerJpegImageUrl(remoteMessage.getData().get("jpg_image_url"));
            fenviZaNotification.setGifImageUrl(remoteMessage.getData().get("gif_image_url"));
            fenviZaNotification.setState(remoteMessage.getData().get("state"));
            // The type must be derived after setState, because it is computed from the stored
            // state value.
            fenviZaNotification.setNotificationType(getActivityState(fenviZaNotification.getState()));
            fenviZaNotification.setSound(remoteMessage.getData().get("sound"));
        }
        return fenviZaNotification;
    }

    // Factor that scales the bitmap to the device width
    private float getBitmapScalingFactor(Context context, Bitmap bm) {
        // The factor is the ratio of device width to bitmap width: a 1080-pixel device and a
        // 540-pixel image give 2.0, doubling the image, while a wider image gives a factor below
        // 1.
        float imageViewWidth = DeviceUtils.getDeviceWidth(context);
        CocoonLog.d(TAG, "getDeviceWidth: " + imageViewWidth + " image width " + bm.getWidth());
        float factor = imageViewWidth / bm.getWidth();
        CocoonLog.d(TAG, "factor: " + factor);
        return factor;
    }

    /**
     * Receives a single notification, downloads its banner, scales it to device width and attaches
     * it, then shows the result on the main thread; the same object that was passed in is
     * returned.
     */
    private class DownloadImage extends AsyncTask<FenviZaNotification, Void, FenviZaNotification> {

        @Override
        protected FenviZaNotification doInBackground(FenviZaNotification... fenviZaNotifications) {
            // Only the first argument is used; a null notification is handed back as it is.
            if (fenviZaNotifications[0] != null) {
                Bitmap bitmap = null;
                // Activity log notifications use the JPEG banner; general ones use "image_url".
                if ("activity_log".equals(fenviZaNotifications[0].getNotificationType())) {
                    CocoonLog.i(TAG, "Banner Gif url:" + fenviZaNotifications[0].getBannerJpegImageUrl());
                    bitmap = FileUtils.getBitmapFromURL(fenviZaNotifications[0].getBannerJpegImageUrl());
                } else {
                    CocoonLog.i(TAG, "Banner General url:" + fenviZaNotifications[0].getGeneralBannerImageUrl());
                    bitmap = FileUtils.getBitmapFromURL(fenviZaNotifications[0].getGeneralBannerImageUrl());
                }
                // When no bitmap comes back, the notification is still returned without an image
                // and shown in onPostExecute.
                if (bitmap != null) {
                    CocoonLog.d(TAG, "scaleWidth: " + bitmap.getWidth() + "scaleHeight: " + bitmap.getHeight());
                    float factor = getBitmapScalingFactor(FirebasePushNotificationService.this, bitmap);
                    Bitmap scalebitmap = FileUtils.getScaleBitmap(bitmap, factor);
                    fenviZaNotifications[0].setBitmap(scalebitmap);
                }
                return fenviZaNotifications[0];
            }
            return fenviZaNotifications[0];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(FenviZaNotification result) {
            super.onPostExecute(result);
            // The bitmap check here only guards the log line; showing the notification below does
            // not depend on it.
            if (result.getBitmap() != null) {
                CocoonLog.d(TAG, "bitmapWidth" + result.getBitmap().getWidth() + "bitmapHeight: " + result.getBitmap().getHeight());
            }
            // The type again decides the style: activity logs use the GIF layout, general banners
            // the big style.
            if ("activity_log".equals(result.getNotificationType())) {
                NotificationUtils.showGifNotification(FirebasePushNotificationService.this, result);
            } else {
                NotificationUtils.showGeneralBigNotification(FirebasePushNotificationService.this, result);
            }
        }
    }
}
