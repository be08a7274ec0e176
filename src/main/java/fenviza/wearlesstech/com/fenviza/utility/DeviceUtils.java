/*
 * Static helpers that read the screen's pixel size from the context's display metrics, scale it by
 * a percentage, or convert density-independent pixels to pixels.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {

    public static int getDeviceWidthByPercentage(Context context, int percentage) {
        // Dividing by 100.0F keeps the fraction before truncation: a 1080 px width at 33 percent
        // gives 356.4, returned as 356.
        return (int)(getDeviceWidth(context)*percentage/100.0F);
    }

    public static int getDeviceHeightByPercentage(Context context, int percentage) {
        return (int)(getDeviceHeight(context)*percentage/100.0F);
    }

    public static float getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 16 dp at density 2.0 gives 32.0 px.
        return valueInDp * metrics.density;
    }
}
