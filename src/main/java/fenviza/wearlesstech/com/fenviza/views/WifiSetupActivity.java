/*
 * Collects the phone's current WiFi name and a password for camera setup, then moves on to camera
 * pairing. WifiSetupPresenter looks up the SSID and reports it through setSSIDName, which stores
 * it and renders it with setSSID. onResume asks for the SSID and registers a receiver that asks
 * again on every network state change; onPause unregisters it, so the two calls stay paired. The
 * setup button has an empty password confirmed, checks the password through the presenter, saves
 * the values in SharedPreferenceManager, and opens the next screen based on the primary camera.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.presenter.WifiSetupPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.WifiSetupView;

public class WifiSetupActivity extends BaseActivity implements WifiSetupView {

    private EditText tvSSID;
    private EditText etWifiPassword;
    private Button btnsSetupWifi;
    private BroadcastReceiver mBroadcastReceiver;
    private TextInputLayout tilOneKeyWifiPassword;
    /**
     * Last SSID reported by the presenter; it is null until the first report.
     */
    private String ssidName;
    private WifiSetupPresenter wifiSetupPresenter;
    /**
     * Static reference set in onCreate, cleared in onDestroy and returned by getInstance; it holds
     * the most recently created instance that is not yet destroyed.
     */
    private static WifiSetupActivity wifiSetupActivity;
    private SharedPreferenceManager sharedPreferenceManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setup);
        wifiSetupActivity = this;
        sharedPreferenceManager = SharedPreferenceManager.getInstance(this);
        wifiSetupPresenter = new WifiSetupPresenter(this, this);
        Analytics.trackScreen("wifi_setup_screen");
        initUI();
    }


    public static WifiSetupActivity getInstance() {
        return wifiSetupActivity;
    }

    private void initUI() {
        tvSSID = (EditText) findViewById(R.id.tvSSID);
        etWifiPassword = (EditText) findViewById(R.id.etOneKeyWifiPassword);
        tilOneKeyWifiPassword = (TextInputLayout) findViewById(R.id.tilOneKeyWifiPassword);
        btnsSetupWifi = (Button) findViewById(R.id.btnConfigWifi);
        btnsSetupWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("click_event", "setup_wifi");
                // An empty password first needs confirmation; the dialog's yes button runs the
                // same gotoNextActivity path.
                if (wifiSetupPresenter.isWifiPasswordEmpty(etWifiPassword.getText().toString())) {
                    showConfirmationDialog();
                } else {
                    gotoNextActivity();
                }
            }
        });
    }

    private void gotoNextActivity() {
        // Nothing is saved or opened unless the presenter's password check returns true.
        if (wifiSetupPresenter.checkWifiPassword(tilOneKeyWifiPassword, etWifiPassword.getText().toString(), tvSSID.getText().toString())) {
            // Password, SSID and a setup-done flag are saved before navigation.
            sharedPreferenceManager.setStringValue("wifiPassword", etWifiPassword.getText().toString());
            sharedPreferenceManager.setStringValue("wifiSSID", tvSSID.getText().toString());
            sharedPreferenceManager.setBooleanValue("wifiSetupDone", true);
            RCameraObject rCameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
            if (rCameraObject != null) {
                Bundle bundle = new Bundle();
                bundle.putString("cameraId", rCameraObject.getCameraId());
                // A camera marked as reset goes to OneKeyConfigActivity and any other camera goes
                // to QRScannerActivity; both receive the camera id.
                ActivityUtils.goToNextActivity(WifiSetupActivity.this, rCameraObject.isCameraReset() ? OneKeyConfigActivity.class : QRScannerActivity.class, bundle, true);
            } else {
                // With no primary camera, QRScannerActivity opens without a bundle.
                ActivityUtils.goToNextActivity(WifiSetupActivity.this, QRScannerActivity.class, null, true);
            }

        }
    }

    private void showConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogThemeError));
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        })
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        gotoNextActivity();
                    }
                })
                .setMessage(getString(R.string.proceed_with_empty_password_text))
                .show();
    }

    public void setSSID(String SSID) {
        // The button is enabled only for a quoted SSID; an empty or unquoted value disables it and
        // shows the no-network text.
        if (!TextUtils.isEmpty(SSID)) {
            // A quoted SSID means the phone is connected to a WiFi network
            if (SSID.startsWith("\"")) {
                // Strips the first and last characters, so a value of "HomeNet" in quotes becomes
                // HomeNet.
                SSID = SSID.substring(1, SSID.length() - 1);
                btnsSetupWifi.setEnabled(true);
                tvSSID.setText(SSID);
            } else {
                tvSSID.setText(getString(R.string.no_wifi_network_on_phone));
                btnsSetupWifi.setEnabled(false);
                Toast.makeText(this, getString(R.string.check_phone_wifi), Toast.LENGTH_SHORT).show();
            }
        } else {
            tvSSID.setText(getString(R.string.no_wifi_network_on_phone));
            btnsSetupWifi.setEnabled(false);
        }
    }

    @Override
    public void setSSIDName(String ssidName) {
        // Stores the value first so that onResume can redraw it later.
        this.ssidName = ssidName;
        setSSID(ssidName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a fresh SSID, then renders whatever value is already stored, which is null on
        // the first resume.
        wifiSetupPresenter.getSSID();
        setSSID(ssidName);

        IntentFilter ift = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // A new receiver is created on each resume; onPause unregisters it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wifiSetupPresenter.getSSID();
            }
        };
        registerReceiver(mBroadcastReceiver, ift);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        if (wifiSetupActivity == this) {
            wifiSetupActivity = null;
        }
        super.onDestroy();
    }
}
