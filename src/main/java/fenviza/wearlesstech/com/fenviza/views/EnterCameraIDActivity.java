/*
 * Collects a camera device ID typed during camera setup and decides where setup goes next. The
 * flow type stored under flowTypeCamSetup is read once. It drives the step indicator and the
 * choice between an in-layout progress overlay and a dialog. The presenter receives the same value
 * and reports back through the EnterCameraIDView callbacks. A valid ID is saved encrypted in
 * shared preferences before any navigation. Result codes from screens launched here are passed
 * back to this screen's own caller, so a chain of setup screens can close together.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.presenter.EnterCameraIDPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CamIdEditText;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SetupStepsUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.interfaces.EnterCameraIDView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterCameraIDActivity extends BaseActivity implements EnterCameraIDView, View.OnClickListener {

    private CamIdEditText etCameraId;
    private RelativeLayout configureProgressView;
    private EnterCameraIDPresenter enterCameraIdPresenter;
    private ProgressDialogUtility progressDialogUtility;
    private Intent callBackService;
    private TextView btnNext;
    private LinearLayout llSetup;
    /**
     * Flow type read in onCreate; 51 and 52 choose different branches in initViews, onClick and
     * the progress methods.
     */
    private int whichFlow;
    /**
     * Step numbers given to SetupStepsUtility for drawing the progress steps.
     */
    private final int THIS_STEP_ONE_KEY_FLOW = 1;
    private final int THIS_STEP_ETHERNET_FLOW = 2;
    private TextView progressInfoMessage1;
    private TextView invalidCamIdTxt;
    private boolean isActivityVisible;
    /**
     * Popup view inflated once and reused by every failure popup; the alert methods swap its text
     * before showing it.
     */
    private View toastEthernetFailureLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_setup);
        whichFlow = getSharedPref().getIntValue("flowTypeCamSetup");
        enterCameraIdPresenter = new EnterCameraIDPresenter(this, getSharedPref().getIntValue("flowTypeCamSetup"));
        Analytics.getInstance(this).logEvent("screen", "camera_id_screen", null, "camera_id_screen");
        Analytics.trackScreen("camera_id_screen");
        initViews();
    }

    public void initViews() {
        LayoutInflater li = getLayoutInflater();
        toastEthernetFailureLayout = li.inflate(R.layout.toast_ethernet_failure_layout, (ViewGroup) findViewById(R.id.custom_toast_layout));
        configureProgressView = (RelativeLayout) findViewById(R.id.configureProgressView);
        View view = findViewById(R.id.progressbar);
        // Flow 51 passes both step constants; every other flow passes only the one-key step.
        if (whichFlow == Constants.General.ETHERNET_FLOW) {
            new SetupStepsUtility(this, THIS_STEP_ETHERNET_FLOW, THIS_STEP_ONE_KEY_FLOW, view).setupSteps();
        } else {
            new SetupStepsUtility(this, THIS_STEP_ONE_KEY_FLOW, view).setupSteps();
        }
        etCameraId = (CamIdEditText) findViewById(R.id.etCameraId);
        invalidCamIdTxt = (TextView) findViewById(R.id.invalidCamIdTxt);
        progressInfoMessage1 = (TextView) findViewById(R.id.progressInfoMessage1);

        final ImageView imgCancel = (ImageView) findViewById(R.id.ivCross);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                new ProgressDialogUtility(EnterCameraIDActivity.this).showExitSetupProcessDialog(EnterCameraIDActivity.this);
            }
        });

        final ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A back key while the keyboard is open finishes the screen directly, so neither the
        // back-button event nor result 115 from onBackPressed is sent.
        CamIdEditText.OnKeyPreImeListener onKeyPreImeListener = new CamIdEditText.OnKeyPreImeListener() {
            @Override
            public void onBackPressed() {
                finish();
            }
        };
        etCameraId.setOnKeyPreImeListener(onKeyPreImeListener);
        // Typed letters are forced to upper case, so the ID saved below is upper case even though
        // the pattern check ignores case.
        InputFilter[] filters = new InputFilter[]{new InputFilter.AllCaps()};
        etCameraId.setFilters(filters);
        etCameraId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the inline error that a failed check showed.
                if (invalidCamIdTxt.getVisibility() == View.VISIBLE) {
                    invalidCamIdTxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnNext = (TextView) findViewById(R.id.setupButton);
        btnNext.setOnClickListener(this);
        llSetup = (LinearLayout) findViewById(R.id.llSetup);
        llSetup.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Created here so that the dialog calls in onStart and later always have an instance.
        progressDialogUtility = new ProgressDialogUtility(this);

        TextView txtEnterCamDid = (TextView) findViewById(R.id.txtEnterCamDid);
        CocoonUtils.applyMultipleFontOnSubText(this, txtEnterCamDid, getString(R.string.enter_camera_did), getString(R.string.cocoon_cam), false);
        CocoonUtils.applyMultipleFontOnText(this, progressInfoMessage1, getString(R.string.please_wait_we_configure), getString(R.string.cocoon_cam));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        startCallBackService();
        stopService(callBackService);
        // Closes any dialog still showing, for example after returning from a screen started
        // during validation.
        dismissProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.setupButton:
            case R.id.llSetup:
                AmplitudeEvents.getInstance().trackEvent("Setup_Entered_Manual_DID");
                String cameraId = etCameraId.getText().toString();
                // Three outcomes: empty input shows the "please enter" message, a pattern mismatch
                // shows the invalid-ID message, and only a match is saved and sent on.
                if (!TextUtils.isEmpty(cameraId)) {
                    if (isCorrectPattern(cameraId)) {
                        // Saved encrypted before either path, so the following screens can read
                        // the ID from preferences.
                        getSharedPref().setStringValue("cameraDeviceId", StringEncryptor.getInstance().encrypt(cameraId));
                        // Flow 52 skips presenter validation and goes straight to Wi-Fi selection,
                        // expecting a result with request code 115.
                        if (whichFlow == Constants.General.ONEKEY_FLOW) {
                            ActivityUtils.gotoStartActivityForResult(this, SelectWifiNetworkActivity.class, null, 115);
                        } else {
                            showProgressDialog(0);
                            enterCameraIdPresenter.validateAndGoToNextActivity(cameraId);
                        }
                    } else {
                        invalidCamIdTxt.setText(getString(R.string.invalid_device_id));
                        invalidCamIdTxt.setVisibility(View.VISIBLE);
                    }
                } else {
                    showInvalidDeviceIDAlert(R.string.please_enter_camera_id);
                }
                // Logged on every tap, whatever the outcome of the checks.
                Analytics.trackEvent("click_event", "camera_id_next_btn");
                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(int stringResId, int duration) {
        Toast.makeText(this, getString(stringResId), duration).show();
    }

    @Override
    public void dismissProgress() {
        // Always dismisses the dialog, whatever the flow, unlike dismissProgressDialog, which
        // hides the overlay in flow 51.
        progressDialogUtility.dismissProgressDialogWithText();
    }

    @Override
    public void showProgressDialog(int msg) {
        // Flow 51 shows the configureProgressView overlay inside the layout instead of a dialog;
        // dismissProgressDialog mirrors this choice.
        if (whichFlow == Constants.General.ETHERNET_FLOW) {
            configureProgressView.setVisibility(View.VISIBLE);
        } else {
            progressDialogUtility.showProgressDialogWithText(msg);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (whichFlow == Constants.General.ETHERNET_FLOW) {
            configureProgressView.setVisibility(View.GONE);
        } else {
            progressDialogUtility.dismissProgressDialogWithText();
        }
    }

    @Override
    public void showToastPopup() {
        progressDialogUtility.showToastPopup(this, toastEthernetFailureLayout);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void goToNextScreen(Class clazz, int flowType) {
        // Flow type 0 starts the next screen for a result with request code 115, so its result
        // codes reach onActivityResult; other flow types use goToNextActivity.
        if (flowType == 0) {
            ActivityUtils.gotoStartActivityForResult(this, clazz, null, 115);
        } else {
            ActivityUtils.goToNextActivity(this, clazz, null, true);
        }
    }

    @Override
    public void closeSetupFlow() {
        // Delegates to BaseActivity's appRestart.
        appRestart();
    }

    @Override
    public SharedPreferenceManager getSharedPrefManager() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void showInvalidDeviceIDAlert(int msg) {
        // Zero means "no specific message", which falls back to the invalid-ID text.
        if (msg == 0) {
            invalidCamIdTxt.setText(getString(R.string.invalid_device_id));
        } else {
            invalidCamIdTxt.setText(getString(msg));
        }
        invalidCamIdTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAlertDialog(int messageResId) {
        TextView txtFailure = (TextView) toastEthernetFailureLayout.findViewById(R.id.txtFailure);
        // A zero ID leaves whatever text the shared popup last showed.
        if (messageResId != 0) {
            txtFailure.setText(getString(messageResId));
        }
        progressDialogUtility.showToastPopup(this, toastEthernetFailureLayout);
    }

    @Override
    public void showAlertDialog(String msg) {
        TextView txtFailure = (TextView) toastEthernetFailureLayout.findViewById(R.id.txtFailure);
        if (!TextUtils.isEmpty(msg)) {
            txtFailure.setText(msg);
        }
        progressDialogUtility.showToastPopup(this, toastEthernetFailureLayout);
    }

    private void startCallBackService() {
        // The explicit intent is kept in a field so onStart can stop the same service.
        callBackService = new Intent();
        callBackService.setClass(this, CallbackService.class);
        startService(callBackService);
    }


    private boolean isCorrectPattern(String cameraID) {
        // Accepts a letter-led word, a hyphen, one or more digits, a hyphen and another letter-led
        // word, ignoring case; "ABCD-123456-EFGH" matches and "ABCD123456" does not. find()
        // accepts a match anywhere in the text, so extra characters around it still pass.
        Pattern idPattern = Pattern.compile("((?:[a-z][a-z0-9_]*))(-)(\\d+)(-)((?:[a-z][a-z0-9_]*))", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher idMatcher = idPattern.matcher(cameraID);
        return idMatcher.find();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 114 and 119 from a child screen are handed to this screen's caller and
        // close this screen too. Any other code, including 115 from a child's back press, keeps
        // this screen open.
        if (resultCode == Constants.AppStateResultCode.GO_TO_SETUP) {
            setResult(Constants.AppStateResultCode.GO_TO_SETUP);
            finish();
        } else if (resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT) {
            setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        AmplitudeEvents.getInstance().trackEvent("BackButton_Clicked");
        // Result 115 tells the caller that the user backed out of this step.
        setResult(Constants.AppStateResultCode.GO_TO_PREV_SCR);
        finish();
    }
}
