/*
 * Builds and posts the app's system notifications: a firmware-update prompt, GIF/activity alerts,
 * general alerts and user-intervention alerts, each with a collapsed custom layout and mostly an
 * expanded one too. Each public method picks a tap PendingIntent from one of the private helpers,
 * resolves a sound resource through getActivitySoundPref and getSoundID or uses a fixed resource
 * id, fills title, message and time text into RemoteViews, and hands the result to
 * NotificationManager. All alerts except the firmware prompt are posted under id 0, so each
 * replaces any id-0 alert still showing; the firmware prompt uses id 200. The class keeps no
 * mutable state of its own; it reads the primary active camera from CocoonCameraInfo and, in
 * playSound, a shared preference.
 */
package fenviza.wearlesstech.com.fenviza.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.FenviZaNotification;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.ClearNotificationService;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.NotificationService;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.UserAccountActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static-only helper. Every method takes the caller's Context and uses it for resources, system
 * services and the package name inside android.resource sound URIs.
 */
public class NotificationUtils {

    public static final int ID = 100;
    /**
     * Timestamp pattern for the two notifications built with the Notification constructor
     * (showGeneralNotification, showUserAlertNotification). SimpleDateFormat formats in the
     * device's default time zone unless told otherwise.
     */
    public static final String NOTIFICATION_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Wraps a service intent, ClearNotificationService when cls is null, for the expanded firmware
     * view's cancel button. The extra ID is 200, the same id sendFirmwareUpdateNotification posts
     * under. With request code 0 and flags 0, an already existing matching PendingIntent is
     * returned unchanged.
     */
    private static PendingIntent getRemindMeLaterPendingIntent(Context context, Class<?> cls) {
        Intent notificationIntent = new Intent(context, (cls == null) ? ClearNotificationService.class : cls);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("ID", 200);
        return PendingIntent.getService(context, 0, notificationIntent, 0);

    }

    /**
     * Activity PendingIntent for a plain body tap, defaulting to LiveVideoActivity. CLEAR_TASK
     * combined with NEW_TASK clears the target task's existing activities, so the opened activity
     * becomes the new root.
     */
    private static PendingIntent getPendingIntent(Context con, Class<?> cls) {
        Intent notificationIntent = new Intent(con, (cls == null) ? LiveVideoActivity.class : cls);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(con, 0, notificationIntent, 0);
    }

    /**
     * Launcher-style intent aimed at notification.getNavigationClass(), carrying the camera id,
     * the state as an int activityLog and the GIF URL. getState() must be a numeric string:
     * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text.
     */
    private static PendingIntent getGifPendingIntent(Context context, FenviZaNotification notification) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from_notification", true);
        intent.putExtra("cameraId", notification.getCameraId());
        intent.putExtra("activityLog", Integer.parseInt(notification.getState()));
        intent.putExtra("gif_url", notification.getGifImageUrl());
        intent.setClass(context, notification.getNavigationClass());
        // The request code and FLAG_UPDATE_CURRENT are the same in the general, intervention and
        // update helpers. Extras take no part in PendingIntent matching, so a later call whose
        // intent has the same action, category and class overwrites the extras of the earlier
        // PendingIntent instead of creating a second one.
        return PendingIntent.getActivity(context, R.mipmap.ic_launcher, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Tap intent for general alerts. The clear-top, single-top and clear-task flags are added only
     * when a primary active camera exists and its audio is off. With no camera, or with audio on,
     * the intent carries no launch flags.
     */
    private static PendingIntent getGeneralPendingIntent(Context context, FenviZaNotification notification) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        RCameraObject rCameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (rCameraObject != null && !rCameraObject.isAudioEnabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("from_notification", true);
        intent.putExtra("cameraId", notification.getCameraId());
        intent.setClass(context, notification.getNavigationClass());
        // activityLog is added only for state 0, 101 or 102, and gif_url only for state 0. For
        // example, state "11" yields an intent with just from_notification and cameraId. A null or
        // empty state skips parsing; a non-numeric one throws NumberFormatException.
        if (!TextUtils.isEmpty(notification.getState())) {
            if (Integer.parseInt(notification.getState()) == 0) {
                intent.putExtra("activityLog", Integer.parseInt(notification.getState()));
                intent.putExtra("gif_url", notification.getGifImageUrl());
            } else if (Integer.parseInt(notification.getState()) == 101) {
                intent.putExtra("activityLog", Integer.parseInt(notification.getState()));
            } else if (Integer.parseInt(notification.getState()) == 102) {
                intent.putExtra("activityLog", Integer.parseInt(notification.getState()));
            }
        }
        return PendingIntent.getActivity(context, R.mipmap.ic_launcher, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses the same flag rule as getGeneralPendingIntent. The camera id here comes from the
     * intervention payload's device id, and the whole payload is attached under "intervention", so
     * its type must match one of Intent's putExtra overloads.
     */
    private static PendingIntent getUserInterventionPendingIntent(Context context, FenviZaNotification notification) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        RCameraObject rCameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (rCameraObject != null && !rCameraObject.isAudioEnabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // When the intervention payload is null, the intent holds only ACTION_MAIN, the launcher
        // category and possibly the flags above. It has no target class and no extras.
        if (notification.getUserInterventionNotification() != null) {
            intent.putExtra("from_notification", true);
            intent.putExtra("cameraId", notification.getUserInterventionNotification().getDeviceID());
            intent.setClass(context, notification.getNavigationClass());
            intent.putExtra("isUserInterventionAlert", true);
            intent.putExtra("intervention", notification.getUserInterventionNotification());
        }
        return PendingIntent.getActivity(context, R.mipmap.ic_launcher, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The returned PendingIntent opens LiveVideoActivity in a new task with action
     * is_from_update_notification, the firmware file name and firmware_update_available=true. The
     * custom action keeps it from matching the launcher-style intents that share this request
     * code, so FLAG_UPDATE_CURRENT never mixes their extras.
     */
    private static PendingIntent getUpdatePendingIntent(Context con, String fileName, Class<?> cls) {
        Intent notificationIntent = new Intent(con, (cls == null) ? LiveVideoActivity.class : cls);
        Intent notificationIntent2 = new Intent(con, LiveVideoActivity.class);
        notificationIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent2.putExtra("firmware_update_filename", fileName);
        notificationIntent2.setAction("is_from_update_notification");
        notificationIntent2.putExtra("firmware_update_available", true);
        Intent[] intents = {notificationIntent2, notificationIntent};
        return PendingIntent.getActivity(con, R.mipmap.ic_launcher, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Always starts NotificationService. The "play" extra is true only when the ringer mode is not
     * RINGER_MODE_NORMAL (that is, silent or vibrate) and the notifyUser preference is true;
     * otherwise it is false.
     */
    private static void playSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Intent playerService = new Intent(context, NotificationService.class);
        playerService.putExtra("play", (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL && SharedPreferenceManager
                .getInstance(context).getBooleanValue("notifyUser")));
        context.startService(playerService);
    }


    /**
     * Posts the firmware-update prompt under id 200, so it sits beside the id-0 alerts rather than
     * replacing them. Tapping the body opens LiveVideoActivity through getPendingIntent. The
     * update event is logged through the event tracker before the notification is built.
     */
    public static void sendFirmwareUpdateNotification(Context context, String title, String fileName) {
        PendingIntent contentIntent = NotificationUtils.getPendingIntent(context, LiveVideoActivity.class);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        RemoteViews contentbigView = new RemoteViews(context.getPackageName(),
                R.layout.notification_big_layout);
        AmplitudeEvents.getInstance().trackEvent("Notify_Firmware_upgrade");
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent)
                .setCustomContentView(contentView)
                .setCustomBigContentView(contentbigView)
                .setSound(Uri.parse("android.resource://"
                        + context.getPackageName() + "/2131689472"))
                .setAutoCancel(true).build();
        Date time = new Date();
        // h:mm a in the default zone renders the current time as, for example, 14:05 becoming
        // "2:05 PM". The same string goes into both views.
        SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
        TimeZone tz = TimeZone.getDefault();
        sdf2.setTimeZone(tz);
        String date2 = sdf2.format(time);
        // Text and icons are written into the built notification's contentView and bigContentView.
        // notify() sends the notification to the system process, so every view change must come
        // before that call.
        notification.contentView.setTextViewText(R.id.no_title, title);
        notification.contentView.setTextViewText(R.id.no_content,
                context.getString(R.string.firmware_update_available_desc));
        notification.contentView.setTextViewText(R.id.no_time, date2);
        notification.contentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);
        notification.bigContentView.setTextViewText(R.id.no_title, title);
        notification.bigContentView.setTextViewText(R.id.no_content,
                context.getString(R.string.firmware_update_available_desc));
        notification.bigContentView.setTextViewText(R.id.no_time, date2);
        notification.bigContentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);
        // Button handlers are attached only to the expanded view. Cancel routes to
        // ClearNotificationService; accept carries fileName through getUpdatePendingIntent.
        notification.bigContentView
                .setOnClickPendingIntent(
                        R.id.btnCancel,
                        NotificationUtils.getRemindMeLaterPendingIntent(
                                context, ClearNotificationService.class));
        notification.bigContentView.setOnClickPendingIntent(R.id.btnAccept, NotificationUtils
                .getUpdatePendingIntent(context, fileName, UserAccountActivity.class));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(200, notification);

    }

    /**
     * Posts a GIF/activity alert under id 0 whose tap goes through getGifPendingIntent, so
     * getState() must parse as an integer. The sound comes from getActivitySoundPref. States 3, 4,
     * 11 and 101 resolve the name in notification.getSound(); any other state gives 0, producing a
     * URI that ends in "/0".
     */
    public static void showGifNotification(Context context, FenviZaNotification notification) {
        PendingIntent contentIntent = NotificationUtils.getGifPendingIntent(context, notification);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        RemoteViews contentbigView = new RemoteViews(context.getPackageName(),
                R.layout.gif_big_notification);
        Notification not = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent)
                .setCustomContentView(contentView)
                .setCustomBigContentView(contentbigView)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"
                        + getActivitySoundPref(context, notification.getSound(), notification.getState())))
                .setAutoCancel(true).build();

        Date time = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
        TimeZone tz = TimeZone.getDefault();
        sdf2.setTimeZone(tz);
        String date2 = sdf2.format(time);
        not.contentView.setTextViewText(R.id.no_title, context.getResources().getString(R.string.app_name));
        not.contentView.setTextViewText(R.id.no_content, notification.getMessage());
        not.contentView.setTextViewText(R.id.no_time, date2);
        not.contentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);
        not.bigContentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);
        // Without a bitmap the thumbnail view is set to GONE, so it takes no space in the expanded
        // layout.
        if (notification.getBitmap() != null) {
            not.bigContentView.setImageViewBitmap(R.id.bigGifThumb, notification.getBitmap());
        } else {
            not.bigContentView.setViewVisibility(R.id.bigGifThumb, View.GONE);
        }
        not.bigContentView.setTextViewText(R.id.no_title, context.getResources().getString(R.string.app_name));
        not.bigContentView.setTextViewText(R.id.no_content,  notification.getMessage());
        not.bigContentView.setTextViewText(R.id.no_time, date2);


        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, not);
    }

    /**
     * Compact general alert built with the Notification constructor and public fields rather than
     * a builder; it has no expanded view. Both the ticker title and the title text show the app
     * name, and the timestamp uses NOTIFICATION_DATE_FORMAT.
     */
    public static void showGeneralNotification(Context context, FenviZaNotification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Date time = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(NOTIFICATION_DATE_FORMAT);
        String date = sdf.format(time);
        CharSequence contentTitle = context.getResources().getString(R.string.app_name);
        String content = context.getResources().getString(R.string.app_name);
        Notification not = new Notification(
                R.mipmap.ic_launcher, contentTitle,
                System.currentTimeMillis());

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_layout);
        not.contentView = contentView;
        not.contentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);

        PendingIntent contentIntent = NotificationUtils.getGeneralPendingIntent(context, notification);
        not.contentIntent = contentIntent;

        not.contentView.setTextViewText(R.id.no_title, content);
        not.contentView.setTextViewText(R.id.no_content, notification.getMessage());
        not.contentView.setTextViewText(R.id.no_time, date);
        // Vibration and lights use system defaults. DEFAULT_SOUND is left out of the defaults,
        // since that bit would make the system ignore the sound URI set below.
        not.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // Only state "101" (compared ignoring case) uses the chosen sound through
        // getActivitySoundPref. For example, with getSound() "chime.wav" the URI ends in the id of
        // raw resource chime. Every other state, including an empty one, uses the fixed resource
        // id.
        if (!TextUtils.isEmpty(notification.getState()) && notification.getState().equalsIgnoreCase("101")) {

            not.sound = Uri.parse("android.resource://"
                    + context.getPackageName() + "/"
                    + getActivitySoundPref(context, notification.getSound(), notification.getState()));
        } else {
            not.sound = Uri.parse("android.resource://"
                    + context.getPackageName() + "/2131689472");
        }
        // Assigning flags replaces any earlier bits with FLAG_AUTO_CANCEL alone, which removes the
        // notification once it is tapped.
        not.flags = Notification.FLAG_AUTO_CANCEL;

        nm.notify(0,  not);


    }

    /**
     * Builder-based general alert with the gif_big_notification expanded layout and an optional
     * thumbnail. It shares its tap intent with showGeneralNotification but always uses the fixed
     * sound, whatever the state.
     */
    public static void showGeneralBigNotification(Context context, FenviZaNotification notification) {
        PendingIntent contentIntent = NotificationUtils.getGeneralPendingIntent(context, notification);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        RemoteViews contentbigView = new RemoteViews(context.getPackageName(),
                R.layout.gif_big_notification);
        Notification not = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent)
                .setCustomContentView(contentView)
                .setCustomBigContentView(contentbigView)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131689472"))
                .setAutoCancel(true).build();

        String title = context.getResources().getString(R.string.app_name);
        Date time = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
        TimeZone tz = TimeZone.getDefault();
        sdf2.setTimeZone(tz);
        String date2 = sdf2.format(time);
        not.contentView.setTextViewText(R.id.no_title, title);
        not.contentView.setTextViewText(R.id.no_content, notification.getMessage());
        not.contentView.setTextViewText(R.id.no_time, date2);
        not.contentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);
        not.bigContentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);
        if (notification.getBitmap() != null) {
            not.bigContentView.setImageViewBitmap(R.id.bigGifThumb, notification.getBitmap());
        } else {
            not.bigContentView.setViewVisibility(R.id.bigGifThumb, View.GONE);
        }
        not.bigContentView.setTextViewText(R.id.no_title, title);
        not.bigContentView.setTextViewText(R.id.no_content, notification.getMessage());
        not.bigContentView.setTextViewText(R.id.no_time, date2);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, not);
    }

    /**
     * Compact alert for a user-intervention payload. getUserInterventionNotification() is
     * dereferenced for the body text, so a null payload throws NullPointerException here, although
     * getUserInterventionPendingIntent accepts null. The sound name is read from the outer
     * notification's getSound().
     */
    public static void showUserAlertNotification(Context context, FenviZaNotification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Date time = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(NOTIFICATION_DATE_FORMAT);
        String date = sdf.format(time);
        CharSequence contentTitle = context.getResources().getString(R.string.app_name);
        String content = context.getResources().getString(R.string.app_name);
        Notification not = new Notification(
                R.mipmap.ic_launcher, contentTitle,
                System.currentTimeMillis());

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_layout);
        not.contentView = contentView;
        not.contentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);

        PendingIntent contentIntent = NotificationUtils.getUserInterventionPendingIntent(context, notification);
        not.contentIntent = contentIntent;

        not.contentView.setTextViewText(R.id.no_title, content);
        not.contentView.setTextViewText(R.id.no_content, notification.getUserInterventionNotification().getAlert());
        not.contentView.setTextViewText(R.id.no_time, date);
        not.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        not.sound = Uri.parse("android.resource://"
                + context.getPackageName() + "/"
                + getSoundID(context, notification.getSound(), "breathing_monitor"));
        not.flags = Notification.FLAG_AUTO_CANCEL;

        nm.notify(0,  not);

    }

    /**
     * Expanded variant using notifcation_user_big_layout and no thumbnail. Its sound name comes
     * from the intervention payload's own getSound(). The payload must be non-null, because it is
     * read while building the notification.
     */
    public static void showUserAlertBigNotification(Context context, FenviZaNotification notification) {
        PendingIntent contentIntent = NotificationUtils.getUserInterventionPendingIntent(context, notification);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        RemoteViews contentbigView = new RemoteViews(context.getPackageName(),
                R.layout.notifcation_user_big_layout);
        Notification not = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent)
                .setCustomContentView(contentView)
                .setCustomBigContentView(contentbigView)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/"
                            + getSoundID(context, notification.getUserInterventionNotification().getSound(), "breathing_monitor"))).
                        setAutoCancel(true).build();
        String title = context.getResources().getString(R.string.app_name);
        Date time = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
        TimeZone tz = TimeZone.getDefault();
        sdf2.setTimeZone(tz);
        String date2 = sdf2.format(time);
        not.contentView.setTextViewText(R.id.no_title, title);
        not.contentView.setTextViewText(R.id.no_content, notification.getUserInterventionNotification().getAlert());
        not.contentView.setTextViewText(R.id.no_time, date2);
        not.contentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);

        not.bigContentView.setTextViewText(R.id.no_title, title);
        not.bigContentView.setTextViewText(R.id.no_content, notification.getUserInterventionNotification().getAlert());
        not.bigContentView.setTextViewText(R.id.no_time, date2);
        not.bigContentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, not);
    }

    /**
     * Maps a numeric state to a sound resource id. States 3, 4, 11 and 101 each pass
     * notificationSound to getSoundID; any other state, or an empty one, returns 0. For example,
     * state "11" with a sound equal to R.string.defaultName returns R.raw.tone1. A non-numeric
     * state throws NumberFormatException.
     */
    private static int getActivitySoundPref(Context context, String notificationSound, String state) {
        int id = 0;
        if (!TextUtils.isEmpty(state)) {
            int temp = Integer.parseInt(state);
            switch (temp) {
                case 3:
                    id = getSoundID(context, notificationSound, "wake_up");
                    break;
                case 4:
                    id = getSoundID(context, notificationSound, "falls_asleep");
                    break;
                case 11:
                    id = getSoundID(context, notificationSound, "crying");
                    break;
                case 101:
                    id = getSoundID(context, notificationSound, "swaddle_story");
                    break;
                default:
                    break;
            }
        }
        return id;

    }

    /**
     * Resolves a sound name to a raw resource id. A null, empty or R.string.none name
     * (case-insensitive) gives 0, and the R.string.defaultName text gives R.raw.tone1. Any other
     * name has ".wav" removed and is looked up by name: "chime.wav" becomes raw resource chime.
     * The removal is case-sensitive, so "Chime.WAV" stays unchanged, and getIdentifier returns 0
     * when no such resource exists.
     */
    private static int getSoundID(Context context, String soundName, String type) {

        int soundId = 0;
        if (!TextUtils.isEmpty(soundName) && !soundName.equalsIgnoreCase(context.getString(R.string.none))) {
            if (context.getString(R.string.defaultName).equalsIgnoreCase(soundName)) {
                soundId = R.raw.tone1;
            } else {
                soundId = context.getResources().getIdentifier(soundName.replace(".wav", ""), "raw",
                        context.getPackageName());
            }
        }


        return soundId;
    }
}
