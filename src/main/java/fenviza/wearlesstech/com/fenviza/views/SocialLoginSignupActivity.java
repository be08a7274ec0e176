/*
 * Serves as the entry screen for signing up or logging in: it clears every stored camera record,
 * wires the register, login and buy-now buttons to their screens, and turns resource strings into
 * bold or clickable text. onCreate sets the layout before initUI so every findViewById there finds
 * its view, and initUI ends by filling the purchase line and the support line. The running
 * instance is kept in a static field so code outside the class can reach it.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CustomClickSpannable;
import fenviza.wearlesstech.com.fenviza.utility.CustomMailToSpannable;
import fenviza.wearlesstech.com.fenviza.utility.MovementCheck;

public class SocialLoginSignupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the current instance in onCreate and cleared in onDestroy when it still refers to
     * the screen being destroyed.
     */
    public static Activity thisActivity = null;

    private Button fbLoginBtn, registerBtn, loginBtn, buyNowBtn;

    private TextView signupSupportTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initUI, since every findViewById there reads this
        // layout.
        setContentView(R.layout.activity_social_login_signup);
        thisActivity = this;
        // Removes all saved RCameraObject rows each time this screen is created; a failure is
        // printed and ignored so the screen still builds.
        try {
            RCameraObject.deleteAll(RCameraObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initUI();
    }

    @Override
    protected void onDestroy() {
        if (thisActivity == this) {
            thisActivity = null;
        }
        super.onDestroy();
    }

    private void initUI() {

        fbLoginBtn = (Button) findViewById(R.id.fbLoginBtn);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        buyNowBtn = (Button) findViewById(R.id.buyNowBtn);

        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        buyNowBtn.setOnClickListener(this);

        setStatusBar();
        setSpanToText();
        initSupportText();
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons given this listener in initUI reach this switch; any other id
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.registerBtn:
                ActivityUtils.goToNextActivity(this, SignUpActivity.class, null, false);
                break;

            case R.id.loginBtn:
                ActivityUtils.goToNextActivity(this, LoginActivity.class, null, false);
                break;

            case R.id.buyNowBtn:
                Analytics.trackEvent("click_event", "purchase now");
                // Passes the page address and heading to WebViewActivity under the url and title
                // keys.
                Bundle webPageBundle = new Bundle();
                webPageBundle.putString("url", getString(R.string.buy_now_url));
                webPageBundle.putString("title", getString(R.string.purchase_cam_title));
                ActivityUtils.goToNextActivity(this, WebViewActivity.class, webPageBundle, false);
                break;
        }
    }

    private Spanned getTermsAndPolicyText(String termsAndPrivacy) {

        // Finds each phrase in the full text and covers it with a clickable span; a phrase
        // starting at 30 with trimmed length 16 gets a span from 30 to 46. Each phrase must occur
        // in the text, since a missing one gives -1 from indexOf and setSpan rejects a negative
        // start.
        int index = termsAndPrivacy.indexOf(getString(R.string.terms_of_service));
        int rangeContent = TextUtils.getTrimmedLength(getString(R.string.terms_of_service));
        SpannableStringBuilder tcSpannableStr = new SpannableStringBuilder(termsAndPrivacy);
        // INCLUSIVE_INCLUSIVE lets text inserted at either edge of the phrase join the span.
        tcSpannableStr.setSpan(new CustomClickSpannable(this, getString(R.string.terms_conditions_url), getString(R.string.terms_of_service), R.color.colorPrimary), index, index + rangeContent, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // index and rangeContent are reused for the privacy phrase, and the same builder takes the
        // second span, so both links live in one Spanned.
        index = termsAndPrivacy.indexOf(getString(R.string.privacy_policy));
        rangeContent = TextUtils.getTrimmedLength(getString(R.string.privacy_policy));
        tcSpannableStr.setSpan(new CustomClickSpannable(this, getString(R.string.privacy_policy_url), getString(R.string.privacy_policy), R.color.colorPrimary), index, index + rangeContent, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return tcSpannableStr;
    }


    private void initSupportText() {
        signupSupportTxt = (TextView) findViewById(R.id.signupSupportTxt);
        String supportEmail = getString(R.string.login_signup_support);
        signupSupportTxt.setText(getSupportText(supportEmail), TextView.BufferType.SPANNABLE);
        // Clickable spans only receive taps when the TextView has a movement method, so
        // MovementCheck is set after the text.
        signupSupportTxt.setMovementMethod(new MovementCheck());
    }

    private Spanned getSupportText(String supportEmail) {
        // Only the address inside the support string becomes a mail link; the rest stays plain.
        // The address must appear in the string, or startIndex is -1 and setSpan throws.
        int startIndex = supportEmail.indexOf("hello@mail.example");
        int rangeContent = TextUtils.getTrimmedLength("hello@mail.example");
        SpannableStringBuilder tcSpannableStr = new SpannableStringBuilder(supportEmail);
        tcSpannableStr.setSpan(new CustomMailToSpannable(this, ContextCompat.getColor(this, R.color.colorPrimary)), startIndex, startIndex + rangeContent, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return tcSpannableStr;
    }


    private void setSpanToText() {
        String textmain = getString(R.string.cam_purchase_text);
        TextView tv = (TextView) findViewById(R.id.camPurchaseText);

        setSpanToText(textmain, tv);
    }

    private void setSpanToText(String textmain, TextView tv) {
        String subtext = getString(R.string.cocoon_cam);
        // Bolds the first occurrence of the cocoon_cam string; with the name at index 12 and
        // length 11, characters 12 up to 23 turn bold. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // the edges out of the bold.
        int strt = textmain.indexOf(subtext);
        Spannable spannable = new SpannableString(textmain);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), strt, strt + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannable, TextView.BufferType.SPANNABLE);
    }
}
