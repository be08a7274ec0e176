/*
 * Runs setup step 4: it pushes the stored Wi-Fi SSID and password to a camera through
 * OneKeyConfigPresenter and then validates the camera ID through EnterCameraIDPresenter. The
 * camera ID is the decrypted "cameraDeviceId" preference, falling back to the primary active
 * camera's ID. Pressing the initiate button hides navigation, starts the presenter's countdown and
 * setup, and immediately starts validation. The music stream is kept at maximum volume while the
 * screen is in front and restored in onDestroy. Result codes 114, 116 and 119 from child screens
 * are passed back to the caller with setResult and finish.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.presenter.EnterCameraIDPresenter;
import fenviza.wearlesstech.com.fenviza.presenter.OneKeyConfigPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SetupStepsUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.interfaces.EnterCameraIDView;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OneKeyConfigView;

public class OneKeyConfigActivity extends BaseActivity implements OneKeyConfigView, EnterCameraIDView, View.OnClickListener {

    /**
     * Step index given to SetupStepsUtility for the progress indicator.
     */
    private final int THIS_STEP = 4;
    private OneKeyConfigPresenter oneKeyConfigPresenter;
    private int oneKeyCount;
    private RelativeLayout oneKeyInitLayout, oneKeyConfigLayout;
    /**
     * oneKeyDialogVisibility becomes true once the configuring layout is shown, is reported by
     * isOneKeyDialogVisible, and is never set back to false here.
     */
    private boolean oneKeyDialogVisibility, underEthernetFlow;
    private ImageView gifImageContainer, gifImageConfigContainer;
    private ProgressBar oneKeyProgress;
    TextView btnInitiateOneKeyTxt;
    private LinearLayout btnInitiateOneKey;
    private ImageView ivCross, ivBack;
    public static final int MAX_ONE_KEY_COUNT = 2;
    private EnterCameraIDPresenter enterCameraIDPresenter;
    private ProgressDialogUtility progressDialogUtility;
    private AudioManager audioManager;
    /**
     * Music-stream level captured in onCreate, before onResume raises it, so onDestroy can put it
     * back.
     */
    private int volume;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekey_config);
        progressDialogUtility = new ProgressDialogUtility(this);
        // An empty decrypted stored ID selects the primary active camera's ID instead.
        if(TextUtils.isEmpty(StringEncryptor.getInstance().decrypt(getSharedPref().getStringValue("cameraDeviceId")))
                && CocoonCameraInfo.getInstance().getPrimaryActiveCamera() != null) {
            oneKeyConfigPresenter = new OneKeyConfigPresenter(this, CocoonCameraInfo.getInstance()
                    .getPrimaryActiveCamera().getCameraId());
        }else{
            oneKeyConfigPresenter = new OneKeyConfigPresenter(this, StringEncryptor.getInstance().decrypt(getSharedPref().getStringValue("cameraDeviceId")));
        }

        // 52 is also the request code that goToNextScreen routes to a result request using code
        // 1001.
        enterCameraIDPresenter = new EnterCameraIDPresenter(this, Constants.General.ONEKEY_FLOW);
        audioManager =  (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Must be read here, before onResume runs; read later, it would capture the maximum level
        // and the restore would have no effect.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        initUI();
        // Marks the QR step as done and resets the one-key flag for this attempt.
        getSharedPref().setBooleanValue("isQRDone", true);
        getSharedPrefManager().setBooleanValue("isOneKeyDone", false);
        Analytics.trackScreen("one_key_config_screen");
        AmplitudeEvents.getInstance().trackEvent("Setup_1Ky_Init_Config_Helper_Seen");
    }

    private void initUI() {
        View root = findViewById(R.id.progressbar);
        new SetupStepsUtility(this, THIS_STEP, root).setupSteps();

        ivCross = (ImageView) findViewById(R.id.ivCross);
        gifImageContainer = (ImageView) findViewById(R.id.gifImageContainer);
        gifImageConfigContainer = (ImageView) findViewById(R.id.gifImageConfigContainer);

        oneKeyProgress = (ProgressBar) findViewById(R.id.onekeyProgress);
        btnInitiateOneKeyTxt = (TextView) findViewById(R.id.btnInitiateOneKeyTxt);
        loadGIF(R.drawable.cc_hold_mobile ,gifImageContainer);

        ivCross.setVisibility(View.VISIBLE);
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                // The cross asks for confirmation through the exit-setup dialog instead of leaving
                // at once.
                new ProgressDialogUtility(OneKeyConfigActivity.this).showExitSetupProcessDialog(OneKeyConfigActivity.this);
            }
        });

        ivBack = (ImageView)findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnInitiateOneKey = (LinearLayout) findViewById(R.id.btnInitiateOneKey);
        oneKeyInitLayout = (RelativeLayout) findViewById(R.id.onekeyInitLayout);
        oneKeyConfigLayout = (RelativeLayout) findViewById(R.id.onekeyConfigLayout);

        btnInitiateOneKey.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both IDs share one handler, but in the code shown only the button container
            // registers this listener.
            case R.id.btnInitiateOneKeyTxt:
            case R.id.btnInitiateOneKey:
                Analytics.trackEvent("click_event", "initiate_one_key");
                AmplitudeEvents.getInstance().trackEvent("Setup_1Ky_Configuring_with_Sound");
                oneKeyCount++;
                startOnekeyProcess();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Raised to the maximum every time the screen resumes; flag 0 changes the level without
        // showing any volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void onBackPressed() {
        AmplitudeEvents.getInstance().trackEvent("BackButton_Clicked");
        setResult(1001);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts down the one-key presenter, then restores the volume saved in onCreate.
        oneKeyConfigPresenter.deinitOneKey();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public String getPackage() {
        return getPackageName();
    }

    @Override
    public WifiManager getWifiManager() {
        // The Wi-Fi service is taken from the application context, not from this activity.
        return (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void showOneKeyProcessDialog() {

        // Swaps the start layout for the configuring layout with its animation and records that
        // the configuring view is showing.
        oneKeyConfigLayout.setVisibility(View.VISIBLE);
        loadGIF(R.drawable.cc_configuring, gifImageConfigContainer);
        oneKeyInitLayout.setVisibility(View.GONE);

        oneKeyDialogVisibility = true;
    }

    @Override
    public void startOnekeyProcess() {
        // Cross and back are hidden so the user cannot leave setup while configuration is running.
        hideBackCancelButtons();
        oneKeyConfigPresenter.startCountDownTimer(oneKeyProgress);
        // Credentials are read from the "wifiSSID" and "wifiPassword" preferences.
        oneKeyConfigPresenter.setupOneKey(getSharedPrefManager().getStringValue("wifiSSID"), getSharedPrefManager().getStringValue("wifiPassword"));
        // Validation starts right away rather than after setupOneKey completes.
        doneAndProceed();
    }

    private void hideBackCancelButtons() {
        ivCross.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
    }

    @Override
    public boolean isOneKeyDialogVisible() {
        return oneKeyDialogVisibility;
    }

    @Override
    public void doneAndProceed() {
        Analytics.trackEvent("click_event", "proceed_to_live_feed");

        RCameraObject cameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();

            // The stored ID is used when it is non-empty or when there is no primary camera;
            // otherwise the camera object's ID is used. Either ID is upper-cased with all
            // whitespace removed, e.g. " ab 12c" becomes "AB12C".
            if (cameraObject == null || !TextUtils.isEmpty(StringEncryptor.getInstance().decrypt(getSharedPref().getStringValue("cameraDeviceId")))) {
                enterCameraIDPresenter.validateAndGoToNextActivity(StringEncryptor.getInstance().decrypt(getSharedPref().getStringValue("cameraDeviceId"))
                        .toUpperCase().replaceAll("\\s", ""));

            } else {
                String cameraId = cameraObject.getCameraId();
                // A primary camera without an ID leads to no validation call at all.
                if (cameraId != null)
                    enterCameraIDPresenter.validateAndGoToNextActivity(cameraId.toUpperCase().replaceAll("\\s", ""));
            }

    }


    @Override
    public void disableClicks() {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void enableClicks() {
        // Disconnects the camera, then opens ConfigurationFailedActivity with code 52, which
        // goToNextScreen turns into a request using code 1001.
        enterCameraIDPresenter.disconnectCamera();
        goToNextScreen(ConfigurationFailedActivity.class, 52);
    }

    @Override
    public void showOneKeyToast() {

    }

    @Override
    public void showToast(int stringResId, int length) {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void goToNextScreen(Class clazz, int requestCode) {
        // Routing by code: 0 cancels the one-key timer and waits for result 115, 52 waits for
        // result 1001, and any other code goes through ActivityUtils.goToNextActivity.
        if(requestCode==0) {
            oneKeyConfigPresenter.cancelOneKeyTimer();
            ActivityUtils.gotoStartActivityForResult(this, clazz, 115);
        }else if(requestCode==52){
            ActivityUtils.gotoStartActivityForResult(this, clazz,null, 1001);
        }else{
            ActivityUtils.goToNextActivity(this, clazz,null,true);
        }
    }

    @Override
    public void closeSetupFlow() {
        appRestart();
    }

    @Override
    public SharedPreferenceManager getSharedPrefManager() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void showInvalidDeviceIDAlert(int resId) {

    }

    @Override
    public void showAlertDialog(int resId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1001, codes 116 (with its data), 114 and 119 are passed back and this screen
        // closes. Any other code restarts the one-key process without incrementing oneKeyCount.
        if (requestCode == 1001) {
            if (resultCode == Constants.AppStateResultCode.GO_TO_WIFI_LIST) {
                setResult(Constants.AppStateResultCode.GO_TO_WIFI_LIST, data);
                finish();
            }else if (resultCode == Constants.AppStateResultCode.GO_TO_SETUP) {
                setResult(Constants.AppStateResultCode.GO_TO_SETUP);
                finish();
            }else if(resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT){
                setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
                finish();
            }else {
                startOnekeyProcess();
            }

        }else if(requestCode == 52){
            if (resultCode == Constants.AppStateResultCode.GO_TO_SETUP) {
                setResult(Constants.AppStateResultCode.GO_TO_SETUP);
                finish();
            }else if(resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT){
                setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
                finish();
            }
        }else if(requestCode == 115){

            if (resultCode == Constants.AppStateResultCode.GO_TO_SETUP) {
                setResult(Constants.AppStateResultCode.GO_TO_SETUP);
                finish();
            }else if(resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT){
                setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
                finish();
            }

        }

    }

    @Override
    public void showAlertDialog(String errorMsg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every shared preference is cleared before leaving for the login screen. Code 0
                // also cancels the one-key timer on the way out.
                getSharedPrefManager().clearSharedPreference();
                goToNextScreen(SocialLoginSignupActivity.class,0);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setMessage(errorMsg);
        alertDialogBuilder.show();
    }

    @Override
    public void dismissProgress() {
        // Does the same as dismissProgressDialog below; both close the dialog opened by
        // showProgressDialog.
        progressDialogUtility.dismissProgressDialogWithText();
    }

    @Override
    public void showProgressDialog(int validating_id) {
        progressDialogUtility.showProgressDialogWithText(validating_id);
    }

    @Override
    public void dismissProgressDialog() {
        progressDialogUtility.dismissProgressDialogWithText();
    }

    @Override
    public void showToastPopup() {

    }
}
