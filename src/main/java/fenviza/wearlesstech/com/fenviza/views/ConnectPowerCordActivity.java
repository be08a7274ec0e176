/*
 * Shows the setup step that asks the user to plug in the camera's power cord, with the Cocoon Cam
 * name bolded in the description. Tapping the continue area or its text reads the saved setup flow
 * type and opens either the Ethernet configuration screen or the QR scanner for a result under
 * request code 115. The back icon logs the event and finishes, and the cross opens the shared
 * exit-setup dialog. Result codes 114 and 119 from later screens are copied to this screen's
 * result before it finishes, unwinding the setup chain.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;

/**
 * <h1>ConnectPowerCordActivity</h1>
 * This class contains Connect Power cord screen
 */

public class ConnectPowerCordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout configureProgressView;
    private TextView progressInfoMessage1;
    private ImageView backImg;
    private boolean isProgressCompleted;
    private RelativeLayout continueView;
    private TextView continueTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_cord);
        initViews();
    }

    private void initViews() {
        // The description is styled before the other views are looked up, and the same TextView is
        // later passed to applyMultipleFontOnText at the end of this method.
        setSpanToText();
        ImageView imgCancel = (ImageView)findViewById(R.id.ivCross);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                new ProgressDialogUtility(ConnectPowerCordActivity.this).showExitSetupProcessDialog(ConnectPowerCordActivity.this);
            }
        });
        configureProgressView = (RelativeLayout) findViewById(R.id.configureProgressView);
        progressInfoMessage1 = (TextView) configureProgressView
                .findViewById(R.id.progressInfoMessage1);
        backImg = (ImageView) findViewById(R.id.backImg);
        continueView = (RelativeLayout) findViewById(R.id.powerCordNextView);
        continueTxt = (TextView) findViewById(R.id.powerCordNextTxt);
        continueView.setOnClickListener(this);
        continueTxt.setOnClickListener(this);
        backImg.setOnClickListener(this);
        TextView txtConnectCordDescr = (TextView)findViewById(R.id.txtConnectCordDescr);
        CocoonUtils.applyMultipleFontOnText(this,txtConnectCordDescr,"Connect the",getString(R.string.cocoon_cam),"power cord to a power source and then to the camera");
    }

    private void setSpanToText() {
        String textmain = getString(R.string.connect_power_cord_power_src);
        final TextView tv = (TextView)findViewById(R.id.txtConnectCordDescr);
        setSpanToText(textmain,tv);
    }
    private void setSpanToText(String textmain, final TextView tv) {
        String subtext = getString(R.string.cocoon_cam);
        // textmain must contain the cocoon_cam text, because indexOf returning -1 gives setSpan a
        // negative start and it throws IndexOutOfBoundsException. For example, a match at index 12
        // of length 10 bolds characters 12 to 21.
        int start = textmain.indexOf(subtext);
        Spannable spannable = new SpannableString(textmain);
        spannable.setSpan(new StyleSpan(Typeface.BOLD),
                start,
                start + subtext.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         tv.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    public void goToNextScreen(Class aClass) {
        ActivityUtils.goToNextActivity(ConnectPowerCordActivity.this, aClass, null, false);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        AmplitudeEvents.getInstance().trackEvent("BackButton_Clicked");
        super.onBackPressed();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * to finish on case cross+back click
         */

        if(resultCode == Constants.AppStateResultCode.GO_TO_PREV_SCR) {
        } else if(resultCode == Constants.AppStateResultCode.GO_TO_SETUP) {
            // Only 114 and 119 are forwarded: the code becomes this screen's own result and it
            // finishes so its caller sees it. Code 115 and any other code leave this screen open.
            setResult(Constants.AppStateResultCode.GO_TO_SETUP);
            finish();
        } else if(resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT) {
            setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
            finish();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                AmplitudeEvents.getInstance().trackEvent("BackButton_Clicked");
                // This finishes directly rather than through onBackPressed, so the event is logged
                // here and no result code is set.
                finish();
                break;
            case R.id.powerCordNextView:
            case R.id.powerCordNextTxt:
                // The flow type is read from shared preferences at click time. A value of 51 opens
                // EthernetConfigActivity, 52 opens QRScannerActivity, and any other stored value
                // makes the tap do nothing.
                int configureFlowType = getSharedPref().getIntValue("flowTypeCamSetup");
                if(configureFlowType == Constants.General.ETHERNET_FLOW) {
                    ActivityUtils.gotoStartActivityForResult(this,EthernetConfigActivity.class,null,115);
                } else if (configureFlowType == Constants.General.ONEKEY_FLOW) {
                    ActivityUtils.gotoStartActivityForResult(this,QRScannerActivity.class,null,115);
                }
                break;
        }
    }
}
