/*
 * Clickable text span that draws its text in a fixed colour and, when tapped, logs a support
 * analytics event and opens the device's mail app on a preset mailto address through the hosting
 * Activity.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomMailToSpannable extends ClickableSpan {
    private final Context context;
    private final int color;

    private static final int EMAIL_REQUEST_CODE = 1000;


    public CustomMailToSpannable(Context context, int color) {
        this.context = context;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set and super is not called, so the span skips ClickableSpan's
        // default link colour and underline.
        ds.setColor(color);
    }
    @Override
    public void onClick(View widget) {

        Analytics.trackEvent("support_event", "email");

        Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@example.com"));
        // The context must be an Activity, or the cast throws ClassCastException; the event is
        // logged before the launch, so taps are counted even when no mail app exists.
        try {
            ((Activity) this.context).startActivityForResult(emailIntent,EMAIL_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No app on the device can handle the mail link.
        }

    }

}
