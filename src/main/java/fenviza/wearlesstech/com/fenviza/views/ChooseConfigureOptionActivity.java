/*
 * First step of camera setup, where the user picks Wi-Fi through sonic waves or a wired Ethernet
 * link. Either card marks setup as in progress in shared preferences, stores the flow type for
 * later screens and starts ConnectPowerCordActivity with request code 115. The cross icon and back
 * both open the exit-setup dialog instead of leaving directly. The result code handed back by the
 * setup chain decides whether this screen closes.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

public class ChooseConfigureOptionActivity extends BaseActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ethernet_or_sonic);

        initViews();
    }

    private void initViews() {

        ImageView imgCancel = findViewById(R.id.ivCross);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                new ProgressDialogUtility(ChooseConfigureOptionActivity.this).showExitSetupProcessDialog(ChooseConfigureOptionActivity.this);
            }
        });

        CardView cvSonicWaves = findViewById(R.id.cvSonicWaves);
        cvSonicWaves.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("Setup_wd_WiFi_clicked");
                // This flag and the flow type are written before the next screen starts, so they
                // are already set when later setup screens run.
                SharedPreferenceManager.getInstance(ChooseConfigureOptionActivity.this).setBooleanValue("isUnderCameraSetup",true);
                // 52 = setup over sonic waves
                getSharedPref().setIntValue("flowTypeCamSetup",Constants.General.ONEKEY_FLOW);
                // A start time is recorded only for the sonic flow; the Ethernet branch does not
                // write it.
                getSharedPref().setLongValue("funnel_setup_started", System.currentTimeMillis());
                // Request code 115 is passed, but onActivityResult only checks the result code.
                ActivityUtils.gotoStartActivityForResult(ChooseConfigureOptionActivity.this, ConnectPowerCordActivity.class, null, 115);
            }
        });

        CardView cvEthernet = findViewById(R.id.cvEthernet);
        cvEthernet.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("Setup_wd_Ethernet_clicked");
                SharedPreferenceManager.getInstance(ChooseConfigureOptionActivity.this).setBooleanValue("isUnderCameraSetup",true);
                // 51 = setup over ethernet
                getSharedPref().setIntValue("flowTypeCamSetup",Constants.General.ETHERNET_FLOW);
                ActivityUtils.gotoStartActivityForResult(ChooseConfigureOptionActivity.this, ConnectPowerCordActivity.class, null, 115);
            }
        });
    }

    public void goToNextScreen(Class _class) {
        ActivityUtils.goToNextActivity(ChooseConfigureOptionActivity.this, _class, null, false);
    }

    @Override
    public void onBackPressed() {
        AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
        // Back does not finish the activity; it shows the same exit dialog as the cross icon.
        new ProgressDialogUtility(this).showExitSetupProcessDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A result of 115 is ignored. 114 closes this screen, and 119 is passed to the caller and
        // then closes it. Any other code, including RESULT_CANCELED, keeps the user here to choose
        // again.
        if(resultCode!= Constants.AppStateResultCode.GO_TO_PREV_SCR)
        {
            if(resultCode==Constants.AppStateResultCode.GO_TO_SETUP)
            {
                finish();
            }
            else if(resultCode==Constants.AppStateResultCode.GO_TO_MY_ACCOUNT)
            {
                setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
                finish();
            }
        }



    }
}
