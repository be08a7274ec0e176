package fenviza.wearlesstech.com.fenviza.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import fenviza.wearlesstech.com.fenviza.views.WebViewActivity;

/**
 * This is custom click spanning class that is used for url.
 */

public class CustomClickSpannable extends ClickableSpan {

    private Context mContext;
    private String mUrl;
    private String mTitle;
    private final int mColor;
    private Activity mActivity;
    private static final int EMAIL_REQUEST_CODE = 1000;

    /**
     * Link form: clicking opens mUrl in WebViewActivity.
     */
    public CustomClickSpannable(Context mContext, String url, String title, int color) {
        this.mContext = mContext;
        this.mUrl = url;
        this.mTitle = title;
        this.mColor = color;
    }

    /**
     * Email form: mUrl stays null, so clicking starts the mail intent through mActivity.
     */
    public CustomClickSpannable(Activity activity, Context mContext, String title, int color) {
        this.mContext = mContext;
        this.mTitle = title;
        this.mActivity = activity;
        this.mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // mColor is a color resource id, not a color value.
        ds.setColor(ActivityCompat.getColor(mContext, mColor));
    }

    public String getUrl() {
        return this.mUrl;
    }


    /**
     * This method is invoked when user clicks url text.
     *
     * @param view clicked view
     */
    @Override
    public void onClick(View view) {
        // Which branch runs depends on which constructor was used; with a URL set, mActivity is
        // unused.
        if (mUrl != null) {
            /*
             * below line is just to track the analytics data for the current click event.
             *
             * */
            Analytics.trackEvent("click_event", "terms_and_privacy");
            Bundle bundle = new Bundle();
            bundle.putString("url", mUrl);
            bundle.putString("title", mTitle);
            ActivityUtils.goToNextActivity(mContext, WebViewActivity.class, bundle, false);
        } else {
            /*
             * below line is just to track the analytics data for the current click event.
             *
             * */
            Analytics.trackEvent("support_event", "email");

            String to = "support@mail.example";
            Intent sendTo = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + to));

            try {
                mActivity.startActivityForResult(sendTo, EMAIL_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // No mail app is available on this device; nothing to open.
            }
        }
    }
}
