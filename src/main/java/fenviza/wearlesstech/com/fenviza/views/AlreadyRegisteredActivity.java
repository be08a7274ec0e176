/*
 * Setup screen that tells the user their camera is already registered and shows the stored camera
 * id, decrypted from shared preferences. The description text carries a bold span on the brand
 * name and a clickable span on the support address. Both the cross icon and the back key log the
 * same analytics event and open the exit-setup dialog rather than closing the screen. initView
 * sets the description twice on the same TextView, and the later initContactEmailText call decides
 * what is shown.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.CustomClickSpannable;
import fenviza.wearlesstech.com.fenviza.utility.MovementCheck;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;

/**
 * Passed as the listener to CustomClickSpannable; its own onClick does nothing.
 */
public class AlreadyRegisteredActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_registered);
        initView();
    }

    private void initView() {
        setSpanToText();
        ImageView ivCross = (ImageView) findViewById(R.id.ivCross);
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same event name as onBackPressed, so both exits are counted together.
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                new ProgressDialogUtility(AlreadyRegisteredActivity.this).showExitSetupProcessDialog(AlreadyRegisteredActivity.this);
            }
        });
        initContactEmailText();
        // The id is stored encrypted under "cameraDeviceId" and decrypted only for display.
        final String cameraId = StringEncryptor.getInstance().decrypt(getSharedPref().getStringValue("cameraDeviceId"));
        TextView txtCamName = (TextView) findViewById(R.id.txtCamName);
        txtCamName.setText(cameraId);
    }

    private void setSpanToText() {
        String textmain = getString(R.string.already_registered_text);
        TextView tv = (TextView) findViewById(R.id.txtAlreadyRegDescr);
        setSpanToText(textmain, tv);
    }

    /**
     * Bolds the first occurrence of the brand string; the text must contain it, because a -1 index
     * from indexOf gives setSpan a range it rejects.
     */
    private void setSpanToText(String textmain, TextView tv) {
        String subtext = getString(R.string.cocoon_cam);
        int start = textmain.indexOf(subtext);
        Spannable spannable = new SpannableString(textmain);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View view) {

    }

    private void initContactEmailText() {
        TextView loginSupportTxt = (TextView) findViewById(R.id.txtAlreadyRegDescr);
        String supportEmail = getString(R.string.already_registered_text);
        loginSupportTxt.setText(getContactEmailText(supportEmail), TextView.BufferType.SPANNABLE);
        // Without a movement method the TextView does not pass touches to its spans, so the
        // address span could not be tapped.
        loginSupportTxt.setMovementMethod(new MovementCheck());
    }

    private Spanned getContactEmailText(String supportEmail) {
        int start = supportEmail.indexOf("contact@support.example");
        // The literal has no surrounding whitespace, so its trimmed length equals its full length
        // and the span covers exactly the address text.
        int end = TextUtils.getTrimmedLength("contact@support.example");
        SpannableStringBuilder tcSpannableStr = new SpannableStringBuilder(supportEmail);
        // INCLUSIVE_INCLUSIVE lets the span grow if text is inserted at either edge; the bold span
        // below stays exclusive.
        tcSpannableStr.setSpan(new CustomClickSpannable(this, this, "contact@support.example", R.color.secondaryButtonColor), start, start + end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        String subtext = getString(R.string.cocoon_cam);
        int startFenviZa = supportEmail.indexOf(subtext);
        tcSpannableStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startFenviZa, startFenviZa + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return tcSpannableStr;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation dialog as the cross icon instead of finishing
        // the activity.
        AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
        new ProgressDialogUtility(this).showExitSetupProcessDialog(this);
    }
}
