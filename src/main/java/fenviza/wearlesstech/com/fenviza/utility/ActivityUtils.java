package fenviza.wearlesstech.com.fenviza.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Navigation helpers: start a screen with an optional bundle of extras, optionally closing the
 * current one, or start it for a result.
 */
public class ActivityUtils {

    public static void goToNextActivity(Context context, Class<?> nextActivity) {
        goToNextActivity(context, nextActivity, null, false, false);
    }

    public static void goToNextActivity(Context context, Class<?> nextActivity, Bundle bundle) {
        goToNextActivity(context, nextActivity, bundle, false, false);
    }

    /**
     * finishCurrent closes the calling screen after the start; it only applies when the context
     * is an Activity.
     */
    public static void goToNextActivity(Context context, Class<?> nextActivity, Bundle bundle, boolean finishCurrent) {
        goToNextActivity(context, nextActivity, bundle, finishCurrent, false);
    }

    /**
     * clearStack starts the screen as the root of a new task, so every screen behind it is
     * dropped.
     */
    public static void goToNextActivity(Context context, Class<?> nextActivity, Bundle bundle, boolean finishCurrent, boolean clearStack) {
        Intent intent = new Intent(context, nextActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            // A start from outside an activity needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void gotoStartActivityForResult(Activity activity, Class<?> nextActivity, int requestCode) {
        startActivityForResult(activity, nextActivity, null, requestCode);
    }

    public static void gotoStartActivityForResult(Activity activity, Class<?> nextActivity, Bundle bundle, int requestCode) {
        startActivityForResult(activity, nextActivity, bundle, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> nextActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, nextActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True when the intent carries a non-empty bundle of extras.
     */
    public static boolean isIntentBundleAvailable(Intent intent) {
        return intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty();
    }
}
