package fenviza.wearlesstech.com.fenviza.utility;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement method that swallows exceptions thrown while handling link touches.
 */

public class MovementCheck extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = true;
        try {
            // Errors from link handling, such as no app to open a link, are swallowed so they
            // cannot crash the view.
            result = super.onTouchEvent(widget, buffer, event);
        }
        catch (Exception e) {
            // ignored, the touch is treated as handled
        }
        // Stays true on an exception, so the failed touch still counts as consumed.
        return result;
    }
}
