/*
 * Lists the WiFi networks the camera has scanned, with the camera's current network on its own
 * card and the rest below it, and sends the user's choice to the camera. onCreate reads the scan
 * list from the CocoonCameraInfo singleton and registers this activity with AppController as the
 * WifiConnectListener. initView then picks the current network and draws either the card and list
 * or the offline view. The refresh button asks the camera handler for a new scan, and the answer
 * comes back through isWifiListUpdated. setUpWifi sends credentials to the camera handler, and
 * isWifiConnected either redraws or reopens a dialog. onBackPressed clears the listener
 * registration.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.WifiNetworkListAdapter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.views.interfaces.WifiConnectListener;

import com.p2p.MSG_GET_CURRENT_WIFI_RESP;
import com.p2p.SEP2P_RESULT_WIFI_INFO;

import java.util.ArrayList;

/**
 * The activity to show the available WiFi networks to choose
 */
public class WifiListActivity extends BaseActivity implements WifiConnectListener {

    /**
     * Log tag passed to CocoonLog in isWifiConnected.
     */
    private static final String TAG = "WifiListActivity";
    private RecyclerView wifiNetworkRecycleView;
    private TextView tvConnectedNetwork;
    private TextView tvOtherNetworks;
    private WifiNetworkListAdapter wifiNetworkListAdapter;
    /**
     * Scan list as held by CocoonCameraInfo; it is read again from the singleton after each
     * successful refresh.
     */
    private ArrayList<SEP2P_RESULT_WIFI_INFO> wifiSSIDsList;
    /**
     * Created once in onCreate and appended to by getFilteredAvailableWifiList; this same instance
     * is handed to the adapter.
     */
    private ArrayList<SEP2P_RESULT_WIFI_INFO> filteredAvailableWifiList;
    private TextView tvNoWifiAvailable;
    private ProgressDialogUtility progressDialogUtility;
    private CardView currentWifiInfoCard;
    private TextView tvCurrentWifiName;
    private TextView tvCurrentWifiStrength;
    /**
     * Network shown on the card and left out of the other-networks list; null is drawn as not
     * connected to WiFi.
     */
    private SEP2P_RESULT_WIFI_INFO currentWifiInfo;
    private ImageView currentWifiNetworkIcon;
    /**
     * Stays false unless the intent carries extras; it drives the toolbar skip option, is passed
     * to the adapter and dialogs, and sets a result on back.
     */
    private boolean isFromCameraSetupFlow;
    private RelativeLayout infoItemView;
    private ProgressBar refreshProgressBar;
    private TextView tvRefresh;
    /**
     * Connection as reported for the camera; only its SSID is used, to look up the full scan
     * entry.
     */
    private MSG_GET_CURRENT_WIFI_RESP currentConnectedWifiInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        if (ActivityUtils.isIntentBundleAvailable(getIntent())) {
            isFromCameraSetupFlow = getIntent().getExtras().getBoolean("isFromCameraSetupFlow");
        }
        progressDialogUtility = new ProgressDialogUtility(this);
        // Must be loaded before initView, because updateAvailableWifiListUi decides what to show
        // from this list.
        wifiSSIDsList = CocoonCameraInfo.getInstance().getWifiNetworkInfoList();
        filteredAvailableWifiList = new ArrayList<>();
        AppController appController = (AppController) getApplication();
        // Registers this activity so that isWifiListUpdated and isWifiConnected are delivered
        // here; onBackPressed clears it by passing null.
        appController.addWifiConnectListener(this);
        initView();

        Analytics.trackScreen("wifi_screen");

        TextView tvWifiSupportInfo = (TextView) findViewById(R.id.tvWifiSupportInfo);

        CocoonUtils.applyMultipleFontOnSubText(this, tvWifiSupportInfo, getString(R.string.cocoon_cam), getString(R.string.unsupported_wifi_info), true);
    }

    private void initView() {

        // Uses isFromCameraSetupFlow, which is why onCreate reads the extras before calling
        // initView.
        setToolBar(getString(R.string.select_wifi_title), true, WifiListActivity.class, R.drawable.back_btn, isFromCameraSetupFlow, getString(R.string.skip));

        wifiNetworkRecycleView = (RecyclerView) findViewById(R.id.wifiNetworkRecycleView);
        tvConnectedNetwork = (TextView) findViewById(R.id.tvConnectedNetwork);
        tvOtherNetworks = (TextView) findViewById(R.id.tvOtherNetworks);
        tvNoWifiAvailable = (TextView) findViewById(R.id.tvNoWifiAvailable);
        currentWifiInfoCard = (CardView) findViewById(R.id.currentWifiCard);
        tvCurrentWifiName = (TextView) findViewById(R.id.tvCurrentWifiName);
        tvCurrentWifiStrength = (TextView) findViewById(R.id.tvCurrentWifiStrength);
        currentWifiNetworkIcon = (ImageView) findViewById(R.id.currentWifiNetworkIcon);
        infoItemView = (RelativeLayout) findViewById(R.id.infoItemView);
        refreshProgressBar = (ProgressBar) findViewById(R.id.refreshWifiListProgressBar);
        tvRefresh = (TextView) findViewById(R.id.btnWifiListRefresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the last selected network before every refresh attempt, including
                // attempts that end in a toast or the offline view.
                CocoonCameraInfo.getInstance().setLastSelectedWifi(null);
                // The phone's connection is checked first and then the camera's online state; a
                // failed phone check only shows a toast and leaves the screen as it is.
                if (ConnectionManager.isConnectionAvailable(WifiListActivity.this)) {
                    if (CocoonCameraInfo.getInstance().isCameraOnline()) {
                        Analytics.trackEvent("click_event", "refresh_wifi_list");

                        // Switches to a loading state with the spinner visible and the list
                        // hidden; isWifiListUpdated hides the spinner and shows the list again.
                        infoItemView.setVisibility(View.VISIBLE);
                        refreshProgressBar.setVisibility(View.VISIBLE);
                        tvNoWifiAvailable.setVisibility(View.GONE);
                        wifiNetworkRecycleView.setVisibility(View.GONE);
                        ((AppController) getApplication()).getCameraHandler().getUpdatedPrimaryCamWifiList();
                    } else {
                        showOfflineView();
                    }

                } else {
                    Toast.makeText(WifiListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        wifiNetworkRecycleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        wifiNetworkRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // If the camera reports a connected SSID, its scan entry becomes the current network;
        // otherwise the last selected network is used, which isWifiConnected relies on after it
        // nulls the connected info.
        currentConnectedWifiInfo = CocoonCameraInfo.getInstance().getCurrentConnectedWifiInfo();
        if (currentConnectedWifiInfo != null) {
            currentWifiInfo = CocoonCameraInfo.getInstance().getCurrentWifiInfo(currentConnectedWifiInfo.getChSSID());
        } else {
            currentWifiInfo = CocoonCameraInfo.getInstance().getLastSelectedWifi();
        }
        // When the camera is offline, nothing from the scan list is drawn.
        if (CocoonCameraInfo.getInstance().isCameraOnline()) {
            updateCurrentWifiCard(currentWifiInfo);
            updateAvailableWifiListUi();
        } else {
            showOfflineView();
        }

    }

    /**
     * Function to update the current WiFi info card
     *
     * @param currentWifiInfo The SEP2P_RESULT_WIFI_INFO object
     */
    public void updateCurrentWifiCard(SEP2P_RESULT_WIFI_INFO currentWifiInfo) {
        // A null network shows the not-connected message in the info area and hides the card and
        // both section headers, but refresh stays visible so the user can rescan.
        if (currentWifiInfo != null) {
            currentWifiInfoCard.setVisibility(View.VISIBLE);
            infoItemView.setVisibility(View.GONE);
            tvConnectedNetwork.setVisibility(View.VISIBLE);
            tvOtherNetworks.setVisibility(View.VISIBLE);
            tvRefresh.setVisibility(View.VISIBLE);
            tvCurrentWifiName.setText(currentWifiInfo.getSSID());
            // The strength value is appended as-is with a percent sign, so a getdbmo of 70 is
            // shown as the strength label followed by 70%.
            tvCurrentWifiStrength.setText(getString(R.string.strength) + currentWifiInfo.getdbmo() + "%");
        } else {
            tvConnectedNetwork.setVisibility(View.GONE);
            tvOtherNetworks.setVisibility(View.GONE);
            tvRefresh.setVisibility(View.VISIBLE);
            currentWifiInfoCard.setVisibility(View.GONE);
            infoItemView.setVisibility(View.VISIBLE);
            tvNoWifiAvailable.setVisibility(View.VISIBLE);
            tvNoWifiAvailable.setText(getString(R.string.not_connected_to_wifi));
        }
    }

    /**
     * Unlike the not-connected branch of updateCurrentWifiCard, this also hides the list and the
     * refresh button, leaving only the message.
     */
    public void showOfflineView() {
        wifiNetworkRecycleView.setVisibility(View.GONE);
        currentWifiInfoCard.setVisibility(View.GONE);
        tvConnectedNetwork.setVisibility(View.GONE);
        tvOtherNetworks.setVisibility(View.GONE);
        tvRefresh.setVisibility(View.GONE);
        infoItemView.setVisibility(View.VISIBLE);
        tvNoWifiAvailable.setVisibility(View.VISIBLE);
        tvNoWifiAvailable.setText(getString(R.string.not_connected_to_wifi));
    }

    /**
     * Builds a new adapter on every call from the filtered list and gives it the camera handler
     * interface and the setup-flow flag.
     */
    public void initWifiList() {
        ArrayList<SEP2P_RESULT_WIFI_INFO> filterList = getFilteredAvailableWifiList(wifiSSIDsList);
        wifiNetworkListAdapter = new WifiNetworkListAdapter(this, filterList, ((AppController) getApplication()).getCameraHandlerInterface(), isFromCameraSetupFlow);
        wifiNetworkRecycleView.setAdapter(wifiNetworkListAdapter);
        // The list can be empty after filtering; for example, if the only scanned network is the
        // current one, this shows "no wifi available" and also stops the refresh spinner.
        if (!CocoonUtils.isListNotNullEmpty(filterList)) {
            refreshProgressBar.setVisibility(View.GONE);
            wifiNetworkRecycleView.setVisibility(View.GONE);
            infoItemView.setVisibility(View.VISIBLE);
            tvNoWifiAvailable.setVisibility(View.VISIBLE);
            tvNoWifiAvailable.setText(getString(R.string.no_wifi_available));
        }

    }

    /**
     * There are three cases: scanned networks with a current network, scanned networks with no
     * current network (logged as an ethernet connection), and no scanned networks at all.
     */
    public void updateAvailableWifiListUi() {
        if (CocoonUtils.isListNotNullEmpty(wifiSSIDsList)) {
            infoItemView.setVisibility(View.GONE);
            tvNoWifiAvailable.setVisibility(View.GONE);
            tvConnectedNetwork.setVisibility(View.VISIBLE);
            tvOtherNetworks.setVisibility(View.VISIBLE);
            if (currentWifiInfo != null) {
                currentWifiInfoCard.setVisibility(View.VISIBLE);
                Analytics.trackEvent("click_event", "connected_to_wifi");
            } else {
                tvConnectedNetwork.setVisibility(View.GONE);
                currentWifiInfoCard.setVisibility(View.GONE);
                Analytics.trackEvent("click_event", "connected_to_ethernet");
            }
            wifiNetworkRecycleView.setVisibility(View.VISIBLE);

            // Called last so that its empty-result branch can override the visibility settings
            // made just above.
            initWifiList();
        } else {
            wifiNetworkRecycleView.setVisibility(View.GONE);
            currentWifiInfoCard.setVisibility(View.GONE);
            tvConnectedNetwork.setVisibility(View.GONE);
            tvOtherNetworks.setVisibility(View.GONE);
            infoItemView.setVisibility(View.VISIBLE);
            tvNoWifiAvailable.setVisibility(View.VISIBLE);
            // With an empty scan, refresh is hidden only when there is also no current network.
            if (currentWifiInfo != null) {
                tvNoWifiAvailable.setText(getString(R.string.no_wifi_available));
            } else {
                tvRefresh.setVisibility(View.GONE);
                tvNoWifiAvailable.setText(getString(R.string.not_connected_to_wifi));
            }
        }
    }

    /**
     * Function to show the progress when WiFi is being connected through the camera
     *
     * @param wifiResultInfo
     */

    @Override
    public void setUpWifi(SEP2P_RESULT_WIFI_INFO wifiResultInfo, String wifiPassword, boolean isConnecting) {
        // The dialog text uses the last selected network, not wifiResultInfo, so a selection must
        // have been stored before this callback.
        progressDialogUtility.showProgressDialogWithText(getString(R.string.connecting_to) + " " + CocoonCameraInfo.getInstance().getLastSelectedWifi().getSSID());

        // Only one of the two fields receives the password: a WPA network puts it in the psk
        // argument, a WEP network in the pass argument, and any other auth type sends both empty.
        String wifiWPA_psk = "";
        String wifiPass = "";
        if (CocoonUtils.isWPANetwork(wifiResultInfo.getAuthType())) {
            wifiWPA_psk = wifiPassword;
        } else if (CocoonUtils.isWEPNetwork(wifiResultInfo.getAuthType())) {
            wifiPass = wifiPassword;
        }
        ((AppController) getApplication()).getCameraHandler().connectToWifi(wifiResultInfo.getSSID(), wifiResultInfo.getAuthType(), wifiPass, wifiWPA_psk, isConnecting);
    }

    /**
     * The function implemented from the {@link WifiConnectListener} to check if the WiFi List
     * is updated or not
     *
     * @param isWifiListUpdated
     */

    @Override
    public void isWifiListUpdated(boolean isWifiListUpdated) {
        infoItemView.setVisibility(View.GONE);
        refreshProgressBar.setVisibility(View.GONE);
        wifiNetworkRecycleView.setVisibility(View.VISIBLE);
        if (isWifiListUpdated) {
            // An adapter that initWifiList has created is reset before the list is read again and
            // the screen redrawn, which builds a fresh adapter.
            if (wifiNetworkListAdapter != null) {
                wifiNetworkListAdapter.resetWifiList();
            }
            wifiSSIDsList = CocoonCameraInfo.getInstance().getWifiNetworkInfoList();
            updateAvailableWifiListUi();
        }
    }

    /**
     * The function implemented from the {@link WifiConnectListener} to check if the WiFi
     * is successfully connected or not
     *
     * @param isWifiConnectedSuccessfully
     */

    @Override
    public void isWifiConnected(boolean isWifiConnectedSuccessfully) {
        CocoonLog.d(TAG, "isWifiConnectedSuccessfully:" + isWifiConnectedSuccessfully);

        // Skips all UI work once the activity is finishing, or after onBackPressed has nulled the
        // dialog utility.
        if (!isFinishing() && progressDialogUtility != null) {
            progressDialogUtility.dismissProgressDialogWithText();
            SEP2P_RESULT_WIFI_INFO selectedWifi = CocoonCameraInfo.getInstance().getLastSelectedWifi();
            if (isWifiConnectedSuccessfully) {
                // Clearing the connected info means a later initView falls back to the last
                // selected network as the current one.
                CocoonCameraInfo.getInstance().setCurrentConnectedWifiInfo(null);
                currentWifiInfo = selectedWifi;
                progressDialogUtility.showWifiConnectionInfoMsgDialog(this, selectedWifi, getString(R.string.wifi_connected_successfully), isFromCameraSetupFlow);
                // The card and list are redrawn with the new network, so the list then leaves it
                // out.
                updateCurrentWifiCard(selectedWifi);
                wifiNetworkListAdapter.resetWifiList();
                updateAvailableWifiListUi();
                Analytics.trackEvent("click_event", "wifi_switching_successfully");
                AmplitudeEvents.getInstance().trackEvent("Settings_Camera_Wifi_Selected");
            } else {

                if (selectedWifi != null) {

                    // After a failure on a secured network the password dialog reopens with an
                    // invalid-password error; an open network gets the info dialog with a null
                    // message.
                    if (CocoonUtils.isSecureWifiNetwork(selectedWifi.getAuthType()))
                        progressDialogUtility.showWifiPasswordDialog(this, ((AppController) getApplication()).getCameraHandlerInterface(), selectedWifi, getString(R.string.invalid_password_error));
                    else
                        progressDialogUtility.showWifiConnectionInfoMsgDialog(this, selectedWifi, null, isFromCameraSetupFlow);
                }

                progressDialogUtility.dismissProgressDialogWithText();
            }
        }
    }

    /**
     * Function to get the filtered list of available WiFi networks to show to the user
     *
     * @param wifiSSIDsList The list of WiFi networks found by the camera
     * @return An ArrayList of {@link SEP2P_RESULT_WIFI_INFO} without the current WiFi network
     */

    public ArrayList<SEP2P_RESULT_WIFI_INFO> getFilteredAvailableWifiList(ArrayList<SEP2P_RESULT_WIFI_INFO> wifiSSIDsList) {
        // Each entry is appended and then removed again if its SSID matches the current one; for a
        // scan of [A, B, C] with current B, this appends A and C. With no current network, the
        // whole scan is appended.
        if (currentWifiInfo != null && CocoonUtils.isListNotNullEmpty(wifiSSIDsList)) {
            for (SEP2P_RESULT_WIFI_INFO wifiInfo : wifiSSIDsList) {
                filteredAvailableWifiList.add(wifiInfo);
                if (wifiInfo.getSSID().equals(currentWifiInfo.getSSID())) {
                    filteredAvailableWifiList.remove(wifiInfo);
                }
            }
        } else {
            filteredAvailableWifiList.addAll(wifiSSIDsList);
        }

        return filteredAvailableWifiList;
    }

    @Override
    public void onBackPressed() {
        // Nulling the utility makes isWifiConnected ignore any later result.
        progressDialogUtility = null;
        ((AppController) getApplication()).addWifiConnectListener(null);
        // A result code is set only when the screen was opened from the camera setup flow.
        if (isFromCameraSetupFlow) {
            setResult(Constants.AppStateResultCode.BACK_SWITCH_WIFI_SELECTION);
        }
        super.onBackPressed();
    }
}
