/*
 * Wraps android.util.Log so that debug, info, verbose, warning and error messages are written only
 * when the build flavour is not "production". The flavour is checked once, when the class loads,
 * and each method below tests the resulting flag before calling the matching Log method.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.util.Log;

import fenviza.wearlesstech.com.fenviza.BuildConfig;

/**
 * This class contains methods to print log
 */

public class CocoonLog {

    /**
     * Public and non-final, so code elsewhere can reassign it after the static block has set it.
     */
    public static boolean IS_DEVELOPER_BUILD = false;
    private static final String PROD_FLAVOUR = "production";

    static {
        //if not production then it is developer build
        IS_DEVELOPER_BUILD = !PROD_FLAVOUR.equals(BuildConfig.FLAVOR);
    }

    public static void d(String tag, String message) {
        if (IS_DEVELOPER_BUILD) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (IS_DEVELOPER_BUILD) {
            Log.i(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (IS_DEVELOPER_BUILD) {
            Log.v(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (IS_DEVELOPER_BUILD) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (IS_DEVELOPER_BUILD) {
            Log.e(tag, message);
        }
    }
}
