/*
 * Lists the Wi-Fi networks found by a scan, shown as step 2 of the setup progress indicator. When
 * a network and password are chosen, both are stored and the light-configuration screen opens.
 * Scanning follows the resume/pause cycle: onResume registers the receiver for Wi-Fi state and
 * scan-result broadcasts and starts a scan, and onPause unregisters it. The receiver fills the
 * adapter from the first scan and shows a go-to-settings dialog when Wi-Fi is off. Result codes
 * from the next screen are passed back to this screen's caller, and the back and cross buttons
 * leave the flow.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.SelectWifiNetworkListAdapter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.NetworkUtils;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SetupStepsUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.WifiConnectInterface;

import java.util.ArrayList;
import java.util.List;

/*Screen to list all the available WIFI Networks*/
public class SelectWifiNetworkActivity extends BaseActivity implements WifiConnectInterface {
    private static final String TAG = "WifiListActivity";
    private WifiManager mWifiManager;
    private RecyclerView wifiNetworkRecycleView;
    private ProgressBar wifiListProgressBar;
    /**
     * The adapter is created with this list; later content arrives through updateWifiList with
     * other list instances.
     */
    private ArrayList<ScanResult> wifiList = new ArrayList<>();
    private SelectWifiNetworkListAdapter wifiNetworkListAdapter;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Holds the first scan's results. While it is non-empty, later scan broadcasts do not refresh
     * the list. It is cleared only when Wi-Fi is switched off, which lets the next scan fill it
     * again.
     */
    private List<ScanResult> wifiScanResult = new ArrayList<>();
    private ProgressDialogUtility progressDialogUtility;
    private boolean isFromCameraSetupFlow;
    /**
     * Step index handed to SetupStepsUtility to mark this screen's position in the setup progress
     * bar.
     */
    private final int THIS_STEP = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wifi_network_list);
        sharedPreferenceManager = SharedPreferenceManager.getInstance(this);
        // Stays false when the intent carries no extras.
        if (ActivityUtils.isIntentBundleAvailable(getIntent()))
            isFromCameraSetupFlow = getIntent().getExtras().getBoolean("isFromCameraSetupFlow");
        progressDialogUtility = new ProgressDialogUtility(this);
        initView();
    }

    private void setSpanToText() {
        TextView tv = (TextView) findViewById(R.id.wifiConfigure);
        CocoonUtils.applyMultipleFontOnText(this, tv, getString(R.string.wifi_configure_cam), getString(R.string.cocoon_cam), getString(R.string.question));
    }

    private void setSpanToText(String textmain, TextView tv) {
        String subtext = getString(R.string.cocoon_cam);
        int start = textmain.indexOf(subtext);
        Spannable spannable = new SpannableString(textmain);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    private void initView() {
        View view = findViewById(R.id.progressBar);
        SetupStepsUtility setupStepsUtility = new SetupStepsUtility(this, THIS_STEP, view);
        setupStepsUtility.setupSteps();

        setSpanToText();
        //Initialise UI Elements
        wifiListProgressBar = (ProgressBar) findViewById(R.id.wifiListProgressBar);
        // The spinner stays visible until the first scan result with Wi-Fi enabled hides it.
        wifiListProgressBar.setVisibility(View.VISIBLE);

        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView imgCancel = (ImageView) findViewById(R.id.ivCross);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                // A new ProgressDialogUtility, not the shared field, shows the exit-setup
                // confirmation.
                new ProgressDialogUtility(SelectWifiNetworkActivity.this).showExitSetupProcessDialog(SelectWifiNetworkActivity.this);
            }
        });

        wifiNetworkRecycleView = (RecyclerView) findViewById(R.id.wifiNetworkRecycleView);
        wifiNetworkRecycleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        wifiNetworkRecycleView.setLayoutManager(new LinearLayoutManager(this));
        initWifiList();
    }

    public void initWifiList(){
        // The adapter gets this activity, which implements WifiConnectInterface, together with the
        // still-empty wifiList.
        wifiNetworkListAdapter = new SelectWifiNetworkListAdapter(this, wifiList);
        wifiNetworkRecycleView.setAdapter(wifiNetworkListAdapter);
    }

    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {

            // A state change acts only when the supplicant is DISCONNECTED and Wi-Fi is disabled.
            // The list is then emptied and the settings prompt is shown. Other state changes are
            // ignored.
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                if ((mWifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED) && !mWifiManager.isWifiEnabled()) {
                    wifiScanResult.clear();
                    wifiNetworkListAdapter.updateWifiList((ArrayList<ScanResult>) wifiScanResult);
                    progressDialogUtility.showGotoSettingsDialog(SelectWifiNetworkActivity.this);

                }
            } else if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                if (mWifiManager.isWifiEnabled()) {

                    // Only the first batch of results fills the list. For example, if a scan finds
                    // 5 networks and a later scan finds 7, the list keeps showing the 5 until
                    // Wi-Fi is turned off.
                    if(wifiScanResult.isEmpty()) {

                        // The results are copied into a new ArrayList, so the adapter never holds
                        // the same list object as this field.
                        wifiScanResult = (List<ScanResult>) mWifiManager.getScanResults();
                        ArrayList<ScanResult> scanResultList = new ArrayList<ScanResult>();
                        wifiListProgressBar.setVisibility(View.GONE);
                        scanResultList.clear();
                        scanResultList.addAll(wifiScanResult);

                        wifiNetworkListAdapter.updateWifiList(scanResultList);
                    }
                    //Dismiss the dialog , since Scan is completed
                    progressDialogUtility.dismissDialog();

                }else{
                    progressDialogUtility.showGotoSettingsDialog(SelectWifiNetworkActivity.this);
                }
            } else {
                // Any other action also triggers the prompt, although the filter registers only
                // the two actions handled above.
                progressDialogUtility.showGotoSettingsDialog(SelectWifiNetworkActivity.this);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is fetched again on every resume, before registration, because the receiver
        // reads this field.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(mWifiScanReceiver, intentFilter);
        // Scan results arrive later through the receiver; the return value of startScan is not
        // checked.
        mWifiManager.startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no broadcasts are handled while the screen
        // is paused.
        unregisterReceiver(mWifiScanReceiver);
    }

    @Override
    public void onBackPressed() {
        AmplitudeEvents.getInstance().trackEvent("BackButton_Clicked");
        // Reports result code 115 to the launching activity before closing.
        setResult(Constants.AppStateResultCode.GO_TO_PREV_SCR);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 114 and 119 from the next screen are forwarded unchanged and close this screen, so
        // the chain of setup screens unwinds together. Any other code leaves this screen open.
        if (resultCode == Constants.AppStateResultCode.GO_TO_SETUP) {
            setResult(Constants.AppStateResultCode.GO_TO_SETUP);
            finish();
        }
        else if (resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT) {
            setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
            finish();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void connect(ScanResult wifiInfo, String password) {
        NetworkUtils networkUtils = new NetworkUtils();
        // The current network's name is compared with the chosen SSID, so connectToAP is skipped
        // when the phone is already on that network.
        String wifi = networkUtils.getCurrentlyConnectedWifi(this);
        // The SSID and password are written to shared preferences before any connection attempt,
        // whatever its outcome.
        sharedPreferenceManager.setStringValue("wifiSSID", wifiInfo.SSID);
        sharedPreferenceManager.setStringValue("wifiPassword", password);
        if (!wifi.equals(wifiInfo.SSID))
            networkUtils.connectToAP(this, wifiInfo, wifiInfo.SSID, password);
        // The next screen opens with request code 1001, and its result codes return through
        // onActivityResult.
        ActivityUtils.gotoStartActivityForResult(this, ConfigureWifiLightActivity.class, null, 1001);
    }
}
