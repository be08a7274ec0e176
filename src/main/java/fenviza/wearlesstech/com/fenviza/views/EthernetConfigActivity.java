/*
 * Shows the Ethernet step of a setup flow. Tapping Next raises a progress overlay, waits one
 * minute, then opens FenviZaRadarActivity for a result. While the screen is resumed, a broadcast
 * receiver watches Wi-Fi state changes and offers a go-to-settings dialog when Wi-Fi is switched
 * off. After the delayed launch has run, onPause hides the overlay again. Result codes 114 and 119
 * from the next screen are passed back to this screen's caller.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SetupStepsUtility;

public class EthernetConfigActivity extends BaseActivity implements View.OnClickListener {

    private final int THIS_STEP = 1;
    private TextView ethernetNextBtn;
    private ImageView backImg;
    private ImageView ivCross;
    private WifiManager mWifiManager;
    private RelativeLayout configureProgressView, ethernetNextView;
    private TextView progressInfoMessage1, progressInfoMessage2, configFenviZaTxt;
    /**
     * Set to true only by the delayed launch runnable in onClick; onPause reads it to decide
     * whether to hide the overlay, and clears it again.
     */
    private boolean isProgressCompleted;
    private ProgressDialogUtility progressDialogUtility;
    private final Handler mLaunchHandler = new Handler();

    /**
     * Registered in onResume and unregistered in onPause, so it reacts only while this screen is
     * in the foreground.
     */
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                // Both conditions must hold: a disconnect while the Wi-Fi radio is still enabled
                // shows nothing. mWifiManager is set in onResume before the receiver is
                // registered, so it is non-null here.
                if (mWifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED && !mWifiManager.isWifiEnabled()) {
                    progressDialogUtility.showGotoSettingsDialog(EthernetConfigActivity.this);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ethernet_config);
        initViews();
        progressDialogUtility = new ProgressDialogUtility(this);

        Analytics.trackScreen("configure_via_ethernet_screen");
        AmplitudeEvents.getInstance().trackEvent("Setup_Eth_Desc_Read");
    }


    public void initViews() {
        View view = findViewById(R.id.progressbar);
        SetupStepsUtility setupStepsUtility = new SetupStepsUtility(this, THIS_STEP, 1, view);
        setupStepsUtility.setupSteps();
        configureProgressView = (RelativeLayout) findViewById(R.id.configureProgressView);
        progressInfoMessage1 = (TextView) configureProgressView.findViewById(R.id.progressInfoMessage1);
        progressInfoMessage2 = (TextView) configureProgressView.findViewById(R.id.progressInfoMessage2);
        ethernetNextView = (RelativeLayout) findViewById(R.id.ethernetNextView);
        ethernetNextBtn = (TextView) findViewById(R.id.ethernetNextBtn);
        ethernetNextView.setOnClickListener(this);
        ethernetNextBtn.setOnClickListener(this);
        backImg = (ImageView) findViewById(R.id.backImg);
        ivCross = (ImageView) findViewById(R.id.ivCross);
        backImg.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        configFenviZaTxt = (TextView) findViewById(R.id.configFenviZaTxt);
        // Consuming every touch stops taps on the overlay from reaching the views beneath it while
        // progress is shown.
        configureProgressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void goToNextScreen(Class clss) {
        // 115 is the request code, but onActivityResult switches only on resultCode, so the
        // request code is never checked.
        ActivityUtils.gotoStartActivityForResult(EthernetConfigActivity.this, clss, null, 115);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.ethernetNextView:
            case R.id.ethernetNextBtn:
                progressInfoMessage1.setText(getString(R.string.progress_ethernet_connection));
                progressInfoMessage2.setText(getString(R.string.progress_ethernet_info));
                // Once the overlay is visible, onBackPressed ignores the back key, so the user
                // stays on this screen through the one-minute wait.
                configureProgressView.setVisibility(View.VISIBLE);
                // The Handler is created on the main thread, so the runnable runs there 60000 ms
                // (one minute) later, whatever the network state is.
                mLaunchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToNextScreen(FenviZaRadarActivity.class);
                        // The flag is set right after the new activity is started, so it is
                        // already true when this activity's onPause runs.
                        isProgressCompleted = true;
                    }
                }, 60000);
                break;
            case R.id.ivCross:
                new ProgressDialogUtility(this).showExitSetupProcessDialog(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on each resume from the application context, before registering the
        // receiver that reads it.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mWifiScanReceiver, mIntentFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registerReceiver call in onResume; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(mWifiScanReceiver);
        if (isProgressCompleted) {
            // Waits one second after pausing, then hides the overlay and resets the flag, so the
            // normal screen is shown if the user comes back.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    configureProgressView.setVisibility(View.GONE);
                    isProgressCompleted = false;
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is examined. Codes 114 and 119 are forwarded through setResult and close
        // this screen; any other code leaves it open with the overlay already hidden.
        switch (resultCode) {
            case Constants.AppStateResultCode.GO_TO_SETUP:
                setResult(Constants.AppStateResultCode.GO_TO_SETUP);
                finish();
                break;
            case Constants.AppStateResultCode.GO_TO_MY_ACCOUNT:
                setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mLaunchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the overlay is visible; the analytics event is sent only
        // when the activity is actually left.
        if (configureProgressView.getVisibility() != View.VISIBLE) {
            AmplitudeEvents.getInstance().trackEvent("BackButton_Clicked");
            super.onBackPressed();
        }
    }

}
