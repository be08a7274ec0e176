/*
 * Shows a setup step that asks the user to confirm that the camera's Wi-Fi light is blinking,
 * using an animated image of the light. Confirming opens OneKeyConfigActivity for a result under
 * request code 115. Reporting that the light is not blinking opens a help dialog that only its
 * cross icon can close. Result codes 114, 116 and 119 from later screens are copied to this
 * screen's own result before it finishes, so the setup chain unwinds one screen at a time.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SetupStepsUtility;

/**
 * <h1>ConfigureWifiLightActivity</h1>
 * This class contains flow to configure Wifi Light
 */
public class ConfigureWifiLightActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivWifiLight;
    private TextView txtLightBlink;
    private final int THIS_STEP = 3;
    /**
     * The dismiss listener in showWifiLightNotBlinkingDialog reads whichever dialog was
     * built last at the moment the cross is tapped.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_config_wifilight);
        initView();

    }

    private void initView() {
        View view = findViewById(R.id.progressbar);
        new SetupStepsUtility(this, THIS_STEP, view).setupSteps();
        txtLightBlink = (TextView) findViewById(R.id.txtLightNotBlinking);
        ivWifiLight = (ImageView)findViewById(R.id.ivWifiLight);
        ivWifiLight.setBackgroundResource(R.drawable.wifi_light);
        // The still wifi_light background is set first, and the blinking drawable is then passed
        // to loadGIF for the same ImageView.
        loadGIF(R.drawable.cc_light_blinking,ivWifiLight);
        txtLightBlink.setOnClickListener(this);
        LinearLayout alrdyRegLink = (LinearLayout) findViewById(R.id.llBlinking);
        alrdyRegLink.setOnClickListener(this);
        // setFontFenviZa also binds the yes button to this activity's onClick, so that confirm
        // route depends on this call running here.
        setFontFenviZa();
        ImageView imgCancel = (ImageView)findViewById(R.id.ivCross);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                new ProgressDialogUtility(ConfigureWifiLightActivity.this).showExitSetupProcessDialog(ConfigureWifiLightActivity.this);
            }
        });
        ImageView ivBack = (ImageView)findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void setFontFenviZa() {
        String textmain = getString(R.string.confirm_wifi_light);
        String subtext = getString(R.string.cocoon_cam);
        // The string must contain the cocoon_cam text, because if indexOf returns -1, setSpan gets
        // a negative start and throws IndexOutOfBoundsException. For example, a name of length 10
        // found at index 8 is bolded over characters 8 to 17.
        int start = textmain.indexOf(subtext);
        Spannable spannable = new SpannableString(textmain);
        spannable.setSpan(new StyleSpan(Typeface.BOLD),
                start,
                start+subtext.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView txtWifiLight = (TextView) findViewById(R.id.txtWifiLight);
        txtWifiLight.setText(spannable, TextView.BufferType.SPANNABLE);
        LinearLayout llBlinking = (LinearLayout) findViewById(R.id.llBlinking);
        llBlinking.setOnClickListener(this);
        TextView yesBlinkingButton = (TextView)findViewById(R.id.yesBlinkingButton);
        yesBlinkingButton.setOnClickListener(this);

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.txtLightNotBlinking:
                AmplitudeEvents.getInstance().trackEvent("Setup_1Ky_Lght_Not_Blinking");
                showWifiLightNotBlinkingDialog();
                break;
            case R.id.llBlinking:
            // The whole row and the yes button are one action: both log the blinking event and
            // open the one-key configuration screen for a result.
            case R.id.yesBlinkingButton:
                AmplitudeEvents.getInstance().trackEvent("Setup_1Ky_Lght_Blinking");
                ActivityUtils.gotoStartActivityForResult(this,OneKeyConfigActivity.class,null,115);
                break;

        }
    }

    private void showWifiLightNotBlinkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View wifiLightView = getLayoutInflater().inflate(R.layout.wifi_light_dialog_layout, null);
        ImageView crossImage = (ImageView)wifiLightView.findViewById(R.id.ivCross);
        builder.setView(wifiLightView);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the cross is tapped, and by then it holds the dialog
                // created below.
                if(dialog!=null) {
                    dialog.dismiss();
                }
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel options off, back presses and outside taps are ignored, so the cross
        // icon is the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.show();

    }
    @Override
    public void onBackPressed() {
        AmplitudeEvents.getInstance().trackEvent("BackButton_Clicked");
        setResult(1001); // 1001 for back press
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * to finish on case cross+back click
         */

        if(resultCode == Constants.AppStateResultCode.GO_TO_SETUP) {
            // Each handled code is copied to this activity's result before finish, so the caller's
            // onActivityResult sees the same code. Any other code leaves this screen open.
            setResult(Constants.AppStateResultCode.GO_TO_SETUP);
            finish();
        } else if(resultCode == Constants.AppStateResultCode.GO_TO_WIFI_LIST) {
            // Only 116 passes the returned Intent along, so extras set by the later screen reach
            // the caller.
            setResult(Constants.AppStateResultCode.GO_TO_WIFI_LIST, data);
            finish();
        } else if(resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT) {
            setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
            finish();
        }
    }
}
