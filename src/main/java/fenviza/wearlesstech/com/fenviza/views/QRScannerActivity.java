/*
 * Scans a camera's QR code during setup, with a manual camera-ID screen as the alternative, then
 * sends the user to the next setup step. The flow type read from shared preferences in onCreate
 * decides the step indicator, the progress UI and where a decoded ID goes. Every decoded ID is
 * stored encrypted; with flow 52 SelectWifiNetworkActivity opens next, and otherwise the ID goes
 * to EnterCameraIDPresenter, whose outcomes come back through the EnterCameraIDView methods here.
 * The CodeScanner preview starts on each resume and after each failure popup, and its resources
 * are released on pause. Child screens are started with request code 115, and onActivityResult
 * passes result codes 114, 115 and 119 back up the stack.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.codescanner.AutoFocusMode;
import fenviza.wearlesstech.com.fenviza.codescanner.CodeScanner;
import fenviza.wearlesstech.com.fenviza.codescanner.CodeScannerView;
import fenviza.wearlesstech.com.fenviza.codescanner.DecodeCallback;
import fenviza.wearlesstech.com.fenviza.codescanner.ErrorCallback;
import fenviza.wearlesstech.com.fenviza.presenter.EnterCameraIDPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SetupStepsUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.interfaces.EnterCameraIDView;

import com.google.zxing.Result;

public class QRScannerActivity extends BaseActivity implements EnterCameraIDView {

    private Button btnNext, manualSetupBtn;
    private ProgressDialogUtility progressDialogUtility;
    /**
     * Set when the manual ID screen is launched and cleared in onResume. Because onActivityResult
     * runs before onResume, the flag is still true when that screen returns, which is how a 115
     * from it can be told apart from a 115 sent by other children.
     */
    private boolean isCameraIdScreenVisible = false;
    private View toastEthernetFailureLayout;
    private RelativeLayout configureProgressView;
    private Intent callBackService;
    private TextView progressInfoMessage1;
    private int whichFlow;
    /**
     * Step values passed to SetupStepsUtility to mark progress in the setup indicator.
     */
    private final int THIS_STEP_ONE_KEY_FLOW = 1, THIS_STEP_ETHERNET_FLOW = 2;
    private EnterCameraIDPresenter enterCameraIDPresenter;
    /**
     * True from onResume until onStop; it gates showInvalidDeviceIDAlert so no dialog is shown on
     * a hidden screen.
     */
    private boolean isActivityVisible;
    private CodeScanner mCodeScanner;
    private CodeScannerView scannerView;
    private EditText etCameraId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        // whichFlow is read once, before the presenter is created, because the presenter receives
        // it in its constructor.
        whichFlow = getSharedPref().getIntValue("flowTypeCamSetup");
        progressDialogUtility = new ProgressDialogUtility(this);
        enterCameraIDPresenter = new EnterCameraIDPresenter(this, whichFlow);
        Analytics.trackScreen("qr_scan_screen");
        AmplitudeEvents.getInstance().trackEvent("Setup_QRcode_Scanning");
        // Clears isQRDone each time this screen is created, so an earlier setup attempt's value
        // does not carry over.
        getSharedPref().setBooleanValue("isQRDone", false);

        initUI();
    }

    private void setSpanToText() {
        TextView txtScanQrCode = (TextView) findViewById(R.id.txtScanQrCode);

        CocoonUtils.applyMultipleFontOnSubText(this, txtScanQrCode, getString(R.string.scan_qr_code), getString(R.string.cocoon_cam), false);
    }

    /**
     * Bolds the first occurrence of the R.string.cocoon_cam text. That text must appear in
     * textmain, since indexOf returns -1 otherwise and setSpan rejects a negative start.
     */
    private void setSpanToText(String textmain, TextView tv) {
        String subtext = getString(R.string.cocoon_cam);
        int start = textmain.indexOf(subtext);
        Spannable spannable = new SpannableString(textmain);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    private void initUI() {
        LayoutInflater li = getLayoutInflater();
        // Inflated once and reused by every failure popup, so text written into it stays until it
        // is overwritten.
        toastEthernetFailureLayout = li.inflate(R.layout.toast_ethernet_failure_layout, (ViewGroup) findViewById(R.id.custom_toast_layout));
        configureProgressView = (RelativeLayout) findViewById(R.id.configureProgressView);
        progressInfoMessage1 = (TextView) findViewById(R.id.progressInfoMessage1);
        View view = findViewById(R.id.progressbar);
        // Flow 51 gets the three-argument SetupStepsUtility with both the ethernet and one-key
        // step values; every other flow shows only the one-key step.
        if (whichFlow == Constants.General.ETHERNET_FLOW) {
            new SetupStepsUtility(this, THIS_STEP_ETHERNET_FLOW, THIS_STEP_ONE_KEY_FLOW, view).setupSteps();
        } else {
            new SetupStepsUtility(this, THIS_STEP_ONE_KEY_FLOW, view).setupSteps();
        }
        setSpanToText();

        ImageView imgCancel = (ImageView) findViewById(R.id.ivCross);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                new ProgressDialogUtility(QRScannerActivity.this).showExitSetupProcessDialog(QRScannerActivity.this);
            }
        });

        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        scannerView = (CodeScannerView) findViewById(R.id.scanner_view);
        // Accepts all barcode formats, autofocuses in SAFE mode every 2000 ms with flash off, and
        // draws into scannerView.
        mCodeScanner = CodeScanner.builder()
                .formats(CodeScanner.ALL_FORMATS)
                .autoFocus(true)
                .autoFocusMode(AutoFocusMode.SAFE)
                .autoFocusInterval(2000)
                .flash(false)
                .onDecoded(new DecodeCallback() {
                    @Override
                    public void onDecoded(@NonNull final Result result) {
                        // Both scanner callbacks post their work to the UI thread before showing
                        // toasts, writing preferences or starting activities.
                        QRScannerActivity.this.runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void run() {
                                Toast.makeText(QRScannerActivity.this, result.getText(), Toast.LENGTH_LONG).show();
                                if (result!=null) {
                                    // The ID is saved encrypted under cameraDeviceId in every
                                    // flow. For flow 52 this saved value is the only hand-off,
                                    // since the activity starts with null extras.
                                    getSharedPref().setStringValue("cameraDeviceId",
                                            StringEncryptor.getInstance().encrypt(result.getText()));
                                    if (whichFlow == Constants.General.ONEKEY_FLOW) {
                                        ActivityUtils.gotoStartActivityForResult(QRScannerActivity.this, SelectWifiNetworkActivity.class, null, 115);
                                    } else {
                                        // Outside flow 52, showProgressDialog ignores the 0 and
                                        // shows the inline configureProgressView overlay while the
                                        // presenter validates the raw decoded text.
                                        showProgressDialog(0);
                                        enterCameraIDPresenter.validateAndGoToNextActivity(result.getText().toString());
                                    }
                                }
                            }
                        });
                    }
                })
                .onError(new ErrorCallback() {
                    @Override
                    public void onError(@NonNull final Exception error) {
                        QRScannerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QRScannerActivity.this, getString(R.string.error_scanning), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })
                .build(this, scannerView);
        etCameraId= (EditText) findViewById(R.id.etCameraId);
        etCameraId.setTypeface(null, Typeface.ITALIC);
        // Tapping the field opens EnterCameraIDActivity for result 115 instead of allowing inline
        // typing, and the flag set first lets onActivityResult recognise that screen's reply.
        etCameraId.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                isCameraIdScreenVisible = true;
                ActivityUtils.gotoStartActivityForResult(QRScannerActivity.this, EnterCameraIDActivity.class, null, 115);
            }
        });
        TextView txtEnterCamDid = (TextView) findViewById(R.id.txtEnterCamDid);

        CocoonUtils.applyMultipleFontOnSubText(this, txtEnterCamDid, getString(R.string.enter_camera_did), getString(R.string.cocoon_cam),false);

        CocoonUtils.applyMultipleFontOnText(this, progressInfoMessage1, getString(R.string.please_wait_we_configure), getString(R.string.cocoon_cam));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts CallbackService and then stops it with the same intent. It also dismisses any
        // text progress dialog left over from before the screen was stopped.
        startCallBackService();
        stopService(callBackService);
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is restarted on every resume because onPause releases the scanner's
        // resources.
        startCamera();
        isActivityVisible = true;
        isCameraIdScreenVisible = false;
    }

    @Override
    protected void onPause() {
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    public void showToast(int stringResId, int duration) {
        Toast.makeText(this, getString(stringResId), duration).show();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void goToNextScreen(Class clazz, int flowType) {

        // OneKeyConfigActivity and EditBabyProfileActivity are opened through goToNextActivity
        // with true. Every other target is started for result 115, so its exit reaches
        // onActivityResult here.
        if (clazz == OneKeyConfigActivity.class || clazz == EditBabyProfileActivity.class)
            ActivityUtils.goToNextActivity(this, clazz, null, true);
        else
            ActivityUtils.gotoStartActivityForResult(this, clazz, null, 115);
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
    public void showInvalidDeviceIDAlert(int msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setMessage(getString(R.string.invalid_device_id));
        // While the screen is not visible the dialog is built but never shown, and nothing retries
        // it later.
        if (isActivityVisible) {
            alertDialogBuilder.show();
        }
    }

    /**
     * @param messageResId messageResId of string to be shown in alert dialog
     */
    @Override
    public void showAlertDialog(int messageResId) {
        TextView txtFailure = (TextView) toastEthernetFailureLayout.findViewById(R.id.txtFailure);
        // A zero resource id keeps whatever text the shared failure layout already shows, possibly
        // from an earlier popup.
        if (messageResId != 0)
            txtFailure.setText(getString(messageResId));
        progressDialogUtility.showToastPopup(this, toastEthernetFailureLayout);
        // The preview is restarted after each failure popup so the user can scan again straight
        // away.
        startCamera();
    }

    /**
     * @param msg String message to be shown in alert dialog
     */
    @Override
    public void showAlertDialog(String msg) {
        TextView txtFailure = (TextView) toastEthernetFailureLayout.findViewById(R.id.txtFailure);
        if (!TextUtils.isEmpty(msg))
            txtFailure.setText(msg);
        progressDialogUtility.showToastPopup(this, toastEthernetFailureLayout);
        startCamera();
    }

    @Override
    public void dismissProgress() {
        progressDialogUtility.dismissProgressDialogWithText();
    }

    /**
     * @param msg progress dialog to be shown with respect to flow
     */
    @Override
    public void showProgressDialog(int msg) {
        // Flow 52 uses the modal text dialog. Other flows toggle the inline overlay, which is
        // null-checked because it is looked up from the layout.
        if (whichFlow == Constants.General.ONEKEY_FLOW) {
            progressDialogUtility.showProgressDialogWithText(msg);
        } else {
            if (configureProgressView != null)
                configureProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dismiss progress dialog
     */
    @Override
    public void dismissProgressDialog() {
        if (whichFlow == Constants.General.ONEKEY_FLOW) {
            progressDialogUtility.dismissProgressDialogWithText();
        } else {
            if (configureProgressView != null)
                configureProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToastPopup() {
        progressDialogUtility.showToastPopup(this, toastEthernetFailureLayout);
        startCamera();
    }

    private void startCamera() {
        mCodeScanner.startPreview();
    }

    private void startCallBackService() {
        callBackService = new Intent();
        callBackService.setClass(this, CallbackService.class);
        startService(callBackService);
    }

    @Override
    public void onBackPressed() {
        AmplitudeEvents.getInstance().trackEvent("BackButton_Clicked");
        // Back always returns 115, and the caller reads it through its own onActivityResult.
        setResult(Constants.AppStateResultCode.GO_TO_PREV_SCR);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 115 is passed up and closes this screen only when it comes from the manual ID screen. A
        // 115 from any other child leaves the scanner open, and onResume restarts the preview. 114
        // and 119 are always forwarded, and every other code is ignored.
        if (resultCode == Constants.AppStateResultCode.GO_TO_PREV_SCR) {
            if (isCameraIdScreenVisible) {
                setResult(Constants.AppStateResultCode.GO_TO_PREV_SCR);
                finish();
            }
        } else if (resultCode == Constants.AppStateResultCode.GO_TO_SETUP) {
            setResult(Constants.AppStateResultCode.GO_TO_SETUP);
            finish();
        } else if (resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT) {
            setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
            finish();
        }
    }
}
