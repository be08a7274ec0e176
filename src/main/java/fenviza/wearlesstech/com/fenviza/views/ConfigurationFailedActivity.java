/*
 * Shows the setup failure screen reached when the app could not configure the camera, and lets the
 * user choose how to continue: check and retry, reconfigure, or switch to ethernet. Each choice is
 * a result code returned to the caller or a new setup screen, chosen by the flow stored under
 * flowTypeCamSetup in shared preferences (52 and 51 are the two flows read here). The description
 * text is styled with bold spans, and the contact lines become tappable links that open mail or
 * the phone dialer. Result codes 114 and 119 from screens started here are passed back up, the
 * same as on the radar screen.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.CustomMailToSpannable;
import fenviza.wearlesstech.com.fenviza.utility.MovementCheck;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SetupStepsUtility;

/**
 * Configuration failed activity if config was unsuccessful by the app
 */

public class ConfigurationFailedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Step index given to SetupStepsUtility so the progress bar marks this as step 4.
     */
    private final int THIS_STEP = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration_failed);
        //init UI and setup progress
        initView();
        //track event on Amplitude
        AmplitudeEvents.getInstance().trackEvent("Setup_1Ky_Failed");
    }

    private void initView() {

        View view = findViewById(R.id.progressbar);
        new SetupStepsUtility(this, THIS_STEP, view).setupSteps();

        RelativeLayout rlCheck = (RelativeLayout) findViewById(R.id.rlCheck);
        rlCheck.setOnClickListener(this);
        RelativeLayout rlReconfigure = (RelativeLayout) findViewById(R.id.rlReconfigure);
        rlReconfigure.setOnClickListener(this);
        RelativeLayout rlEthernet = (RelativeLayout) findViewById(R.id.rlEthernet);
        rlEthernet.setOnClickListener(this);

        //Type face for bold letters in text
        setFontFenviZa();
        initContactEmailText();
        initContactPhoneText();
        ImageView ivCross = (ImageView) findViewById(R.id.ivCross);

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                new ProgressDialogUtility(ConfigurationFailedActivity.this).showExitSetupProcessDialog(ConfigurationFailedActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
        new ProgressDialogUtility(this).showExitSetupProcessDialog(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rlCheck: {
                // In flow 52 the caller handles the retry, so this screen returns 116 and closes.
                if (getSharedPref().getIntValue("flowTypeCamSetup") == Constants.General.ONEKEY_FLOW) {
                    setResult(Constants.AppStateResultCode.GO_TO_WIFI_LIST);
                    finish();
                } else {
                    //prompt user to select the wifi network again
                    ActivityUtils.gotoStartActivityForResult(this, SelectWifiNetworkActivity.class, null, 115);
                }
                break;
            }
            case R.id.rlReconfigure: {
                // 1001 matches the request code the radar screen uses for flow 52.
                setResult(1001);
                finish();
                break;
            }
            case R.id.rlEthernet: {
                //if app is already configuring via ethernet, return to the caller
                if (getSharedPref().getIntValue("flowTypeCamSetup") == Constants.General.ETHERNET_FLOW) {
                    setResult(Constants.AppStateResultCode.GO_TO_RADAR_SCR);
                    finish();
                } else {
                    //switch to ethernet flow and start ethernet config
                    getSharedPref().setIntValue("flowTypeCamSetup", Constants.General.ETHERNET_FLOW);
                    ActivityUtils.gotoStartActivityForResult(this, EthernetConfigActivity.class, null, 115);
                }
                break;
            }

        }

    }

    private void setFontFenviZa() {
        String textmain = getString(R.string.configuration_failed_descr);
        String subtext = getString(R.string.cocoon_cam);
        TextView txtConfigFailedDesc = (TextView) findViewById(R.id.txtConfigFailedDesc);
        // The description is split into three styled parts by applyMultipleFontOnText; the
        // ethernet line gets a single bold part through setFont.
        CocoonUtils.applyMultipleFontOnText(this, txtConfigFailedDesc, getString(R.string.configuration_failed_descr), getString(R.string.cocoon_cam), getString(R.string.is_configured));
        String textmain1 = getString(R.string.configure_via_ethernet);
        TextView txtEthernetDescr = (TextView) findViewById(R.id.txtEthernetDescr);
        textmain = textmain1;
        setFont(textmain, subtext, txtEthernetDescr);

    }

    /**
     * Bolds only the first place where subtext appears in textmain; for example if subtext begins
     * at index 10 and is 9 characters long, the span covers 10 to 19.
     */
    private void setFont(String textmain, String subtext, TextView textView) {
        Spannable spannable = new SpannableString(textmain);
        int start = textmain.indexOf(subtext);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * link the text 'write us at' to open mail screen
     */
    private void initContactEmailText() {
        TextView loginSupportTxt = (TextView) findViewById(R.id.textWriteUsAt);
        String supportEmail = getString(R.string.write_us_at);
        loginSupportTxt.setText(getContactEmailText(supportEmail), TextView.BufferType.SPANNABLE);
        loginSupportTxt.setMovementMethod(new MovementCheck());
    }

    /**
     * get email id from string resource and return styled string
     *
     * @param supportEmail emailid
     * @return spanned text
     */
    private Spanned getContactEmailText(String supportEmail) {
        // The span starts where the email appears in the text and runs for the trimmed length of
        // that same literal, so only the address itself becomes the mail link.
        int start = supportEmail.indexOf("support@vendor.example");
        int end = TextUtils.getTrimmedLength("support@vendor.example");
        SpannableStringBuilder tcSpannableStr = new SpannableStringBuilder(supportEmail);
        // Inclusive on both ends means text typed at either edge of the span would also join the
        // link.
        tcSpannableStr.setSpan(new CustomMailToSpannable(this, ContextCompat.getColor(this, R.color.colorPrimary)), start, start + end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return tcSpannableStr;
    }

    /**
     * link the text 'contact us at' to open phone screen for dialing
     */
    private void initContactPhoneText() {
        TextView textContactUsAt = (TextView) findViewById(R.id.textContactUsAt);
        String text = getString(R.string.contact_us_at);
        StringBuilder stringBuilder = new StringBuilder(text);
        // The phone number is appended after the contact text, so its span starts at the old
        // length and ends at the new one; for a 14-character text and a 12-character number the
        // link covers 14 to 26.
        int phoneSpanStart = stringBuilder.length();
        final String phoneNumber = getString(R.string.phone_number);
        stringBuilder.append(phoneNumber);
        int phoneSpanEnd = stringBuilder.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Spaces are stripped so the tel URI holds only the digits; ACTION_DIAL opens the
                // dialer with the number filled in but does not place the call.
                intent.setData(Uri.parse("tel:" + phoneNumber.replace(" ", "")));
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set and super is not called, so the link is drawn without the
                // default underline.
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }
        };
        String textmain = getString(R.string.contact_us_at);
        String subtext = getString(R.string.cocoon_cam);
        // The index is found in the plain contact text, which is also the start of the builder, so
        // it points to the same characters in the combined string.
        int start = textmain.indexOf(subtext);
        SpannableString spannableString = new SpannableString(stringBuilder);
        spannableString.setSpan(clickableSpan, phoneSpanStart, phoneSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textContactUsAt.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        textContactUsAt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Receive result from started activity
        super.onActivityResult(requestCode, resultCode, data);
        // 114 and 119 are forwarded to this screen's caller and the screen closes; other result
        // codes leave it open.
        if (resultCode == Constants.AppStateResultCode.GO_TO_SETUP) {
            setResult(Constants.AppStateResultCode.GO_TO_SETUP);
            finish();
        } else if (resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT) {
            setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
            finish();
        }
    }
}
