/*
 * Drives the local-network camera search step of setup: while visible it spins a radar sweep and
 * asks SearchCameraPresenter to look for cameras, and each ID the presenter reports comes back
 * through showCameraAndSetText and fills one of four tappable slots. Tapping a slot shows a
 * touch-blocking overlay, stores the encrypted ID and hands it to EnterCameraIDPresenter, which
 * answers through goToNextScreen or the alert methods. CallbackService runs from onStart to
 * onStop, while the search and animation are restarted on every onResume. Result codes 114 and 119
 * from later screens are passed back to the caller, and back returns 115.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.presenter.EnterCameraIDPresenter;
import fenviza.wearlesstech.com.fenviza.presenter.SearchCameraPresenter;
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
import fenviza.wearlesstech.com.fenviza.views.interfaces.SearchForCameraView;

import java.util.ArrayList;

/**
 * camera search on local network
 */

public class FenviZaRadarActivity extends BaseActivity implements SearchForCameraView, EnterCameraIDView,
        View.OnClickListener {
    /**
     * One full sweep takes two seconds; 0 to 359 degrees avoids the repeated frame that 360 would
     * share with 0 at each restart.
     */
    private static final int ANIM_DURATION_MILLIS = 2000;
    private static final float FROM_DEGREES = 0.00f;
    private static final float TO_DEGREES = 359.00f;
    /**
     * Pivot is given as fractions of the image's own size, so 0.02 by 0.99 puts the rotation point
     * near the bottom-left corner of the sector image.
     */
    private static final float PIVOT_X = 0.02f;
    private static final float PIVOT_Y = 0.99f;
    /**
     * Step index passed to SetupStepsUtility to mark this screen's place in the setup progress
     * bar.
     */
    private final int THIS_STEP = 2;
    private RotateAnimation anim;

    /**
     * Set in onResume and cleared in onPause.
     */
    private boolean isActivityVisible;
    private TextView progressInfoMessage1;
    private Intent callBackService;
    private SearchCameraPresenter searchCameraPresenter;
    private TextView txtManualCameraSearch;
    private ImageView ivRadarSector;
    private RelativeLayout cameraOneView;
    private RelativeLayout cameraTwoView;
    private RelativeLayout cameraThreeView;
    private RelativeLayout cameraFourView;
    private TextView tvCameraIdOne;
    private TextView tvCameraIdTwo;
    private TextView tvCameraIdThree;
    private TextView tvCameraIdFour;
    /**
     * IDs in discovery order without duplicates; the position of each ID decides which of the four
     * slots shows it.
     */
    private ArrayList<String> cameraIdList = new ArrayList<>();
    private EnterCameraIDPresenter enterCameraIDPresenter;
    private RelativeLayout configureProgressView;
    private View toastLayout;
    private ProgressDialogUtility progressDialogUtility;
    private ImageView backImg;
    private ImageView ivCross;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_radar);
        searchCameraPresenter = new SearchCameraPresenter(this);
        // 51 is the same value the failure screen stores under flowTypeCamSetup when it switches
        // to the ethernet flow.
        enterCameraIDPresenter = new EnterCameraIDPresenter(this, Constants.General.ETHERNET_FLOW);
        progressDialogUtility = new ProgressDialogUtility(this);
        //track screen
        Analytics.trackScreen("coocon_cam_radar_screen");
        //track event on Amplitude
        AmplitudeEvents.getInstance().trackEvent("Setup_Eth_Radar_Viewed");
        initUI();
    }

    /**
     * initialize UI and setup progress
     */
    private void initUI() {
        View view = findViewById(R.id.progressbar);
        // Progress bar is drawn once here with this screen as step 2.
        new SetupStepsUtility(this, THIS_STEP, 1, view).setupSteps();

        configureProgressView = (RelativeLayout) findViewById(R.id.configureProgressView);
        ivRadarSector = (ImageView) findViewById(R.id.ivRadarSector);
        ivRadarSector.setDrawingCacheEnabled(true);
        txtManualCameraSearch = (TextView) findViewById(R.id.enterCameraManuallyBtn);

        cameraOneView = (RelativeLayout) findViewById(R.id.cameraOne);
        cameraTwoView = (RelativeLayout) findViewById(R.id.cameraTwo);
        cameraThreeView = (RelativeLayout) findViewById(R.id.cameraThree);
        cameraFourView = (RelativeLayout) findViewById(R.id.cameraFour);

        tvCameraIdOne = (TextView) findViewById(R.id.tvCameraIdOne);
        tvCameraIdTwo = (TextView) findViewById(R.id.tvCameraIdTwo);
        tvCameraIdThree = (TextView) findViewById(R.id.tvCameraIdThree);
        tvCameraIdFour = (TextView) findViewById(R.id.tvCameraIdFour);

        progressInfoMessage1 = (TextView) findViewById(R.id.progressInfoMessage1);
        backImg = (ImageView) findViewById(R.id.backImg);
        ivCross = (ImageView) findViewById(R.id.ivCross);
        backImg.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        txtManualCameraSearch.setOnClickListener(this);
        cameraOneView.setOnClickListener(this);
        cameraTwoView.setOnClickListener(this);
        cameraThreeView.setOnClickListener(this);
        cameraFourView.setOnClickListener(this);

        // consume touches while the progress overlay is shown
        configureProgressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        CocoonUtils.applyMultipleFontOnText(this, progressInfoMessage1, getString(R.string.please_wait_we_configure), getString(R.string.cocoon_cam) + ".");

        LayoutInflater li = getLayoutInflater();
        // Kept as a field and reused by every alert and popup, so the text set by one call stays
        // until another call replaces it.
        toastLayout = li.inflate(R.layout.toast_ethernet_failure_layout, (ViewGroup) findViewById(R.id.custom_toast_layout));

    }

    /**
     * start animation on screen
     */
    private void startAnimation() {
        // A new animation object is built on each onResume, which always runs before onPause, so
        // anim is set whenever onPause cancels it.
        anim = new RotateAnimation(FROM_DEGREES, TO_DEGREES, Animation.RELATIVE_TO_SELF, PIVOT_X,
                Animation.RELATIVE_TO_SELF, PIVOT_Y);
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        // Repeats until onPause cancels it; setFillAfter keeps the last rotation instead of
        // snapping back when cancelled.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(ANIM_DURATION_MILLIS);
        ivRadarSector.setAnimation(anim);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service intent is created here, so stopService in onStop always gets the intent
        // started by the matching onStart.
        startCallBackService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
        anim.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        startAnimation();
        // Parameters are reset before every search so each resume starts a fresh scan.
        searchCameraPresenter.initializeCameraParameters();
        searchCameraPresenter.searchCameraOnLocalNetwork();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the search and the service together; onStart recreates the service if the screen
        // comes back.
        searchCameraPresenter.stopSearchForCamera();
        stopService(callBackService);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                onBackPressed();
                break;
            case R.id.ivCross:
                AmplitudeEvents.getInstance().trackEvent("CrossButton_Clicked");
                // The cross asks for confirmation through the exit dialog instead of leaving right
                // away.
                progressDialogUtility.showExitSetupProcessDialog(this);
                break;
            case R.id.enterCameraManuallyBtn:
                //track screen
                Analytics.trackScreen("coocon_cam_radar_enter_manually_screen");
                //go to QR scanner activity to enter camera ID
                ActivityUtils.gotoStartActivityForResult(this, QRScannerActivity.class, null, 115);
                break;
            case R.id.cameraOne:
                // All four camera cases follow the same order: block input with the overlay, save
                // the chosen ID, then validate it; dismissProgressDialog hides the overlay again.
                showProgressDialog(0);
                addCameraToPrefs(v.getId());
                //validate camera ID and go to next activity
                enterCameraIDPresenter.validateAndGoToNextActivity(getSelectedCocoonCameraName(R.id.cameraOne));
                break;
            case R.id.cameraTwo:
                showProgressDialog(0);
                addCameraToPrefs(v.getId());
                //validate camera ID and go to next activity
                enterCameraIDPresenter.validateAndGoToNextActivity(getSelectedCocoonCameraName(R.id.cameraTwo));
                break;
            case R.id.cameraThree:
                showProgressDialog(0);
                addCameraToPrefs(v.getId());
                //validate camera ID and go to next activity
                enterCameraIDPresenter.validateAndGoToNextActivity(getSelectedCocoonCameraName(R.id.cameraThree));
                break;
            case R.id.cameraFour:
                showProgressDialog(0);
                addCameraToPrefs(v.getId());
                //validate camera ID and go to next activity
                enterCameraIDPresenter.validateAndGoToNextActivity(getSelectedCocoonCameraName(R.id.cameraFour));
                break;
        }
    }

    /**
     * The ID is read back from the slot's text view, so the slot must already be filled by
     * updateCameraView; it is saved encrypted under cameraDeviceId, replacing any earlier choice.
     */
    private void addCameraToPrefs(int camLayoutId) {
        //store encrypted camera id in shared prefs
        getSharedPref().setStringValue("cameraDeviceId", StringEncryptor.getInstance().encrypt(getSelectedCocoonCameraName(camLayoutId)));
    }

    /**
     * start callback service
     */
    private void startCallBackService() {
        callBackService = new Intent();
        callBackService.setClass(this, CallbackService.class);
        startService(callBackService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showToast(int stringResId, int duration) {
        Toast.makeText(this, getString(stringResId), duration).show();
    }

    @SuppressWarnings("unchecked")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void goToNextScreen(Class clazz, int flowType) {
        if (flowType == 0) {
            ActivityUtils.gotoStartActivityForResult(this, clazz, 115);
        } else if (flowType == Constants.General.ONEKEY_FLOW) {
            ActivityUtils.gotoStartActivityForResult(this, clazz, null, 1001);
        } else {
            ActivityUtils.goToNextActivity(this, clazz, null, true);
        }
    }

    @Override
    public void closeSetupFlow() {
    }

    @Override
    public SharedPreferenceManager getSharedPrefManager() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void showInvalidDeviceIDAlert(int msg) {
    }

    @Override
    public void showAlertDialog(int messageResId) {
        // A zero resource ID leaves the last failure text in place and just shows the popup again.
        TextView txtFailure = (TextView) toastLayout.findViewById(R.id.txtFailure);
        if (messageResId != 0)
            txtFailure.setText(getString(messageResId));

        progressDialogUtility.showToastPopup(this, toastLayout);

    }

    @Override
    public void showAlertDialog(String msg) {
        TextView txtFailure = (TextView) toastLayout.findViewById(R.id.txtFailure);
        // An empty or null message likewise keeps the previous text.
        if (!TextUtils.isEmpty(msg))
            txtFailure.setText(msg);
        progressDialogUtility.showToastPopup(this, toastLayout);
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public void showProgressDialog(int msg) {
        configureProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressDialog() {
        configureProgressView.setVisibility(View.GONE);
    }

    @Override
    public void showToastPopup() {
        progressDialogUtility.showToastPopup(this, toastLayout);
    }

    @Override
    public void showCameraAndSetText(String cameraId) {
        // Repeated reports of the same ID are ignored, so a camera seen twice keeps a single slot.
        if (!cameraIdList.contains(cameraId))
            cameraIdList.add(cameraId);
        // Every known ID is redrawn on each call; for reports A, B, A the list is [A, B] and only
        // slots one and two are visible.
        addCameraOnRadar();
    }

    private void addCameraOnRadar() {
        for (int i = 0; i < cameraIdList.size(); i++) {
            updateCameraView(i, cameraIdList.get(i));
        }
    }

    private void updateCameraView(int index, String cameraId) {
        // Only indexes 0 to 3 have a slot; a fifth ID or more is kept in the list but never shown.
        switch (index) {
            case 0:
                cameraOneView.setVisibility(View.VISIBLE);
                tvCameraIdOne.setText(cameraId);
                break;
            case 1:
                cameraTwoView.setVisibility(View.VISIBLE);
                tvCameraIdTwo.setText(cameraId);
                break;
            case 2:
                cameraThreeView.setVisibility(View.VISIBLE);
                tvCameraIdThree.setText(cameraId);
                break;
            case 3:
                cameraFourView.setVisibility(View.VISIBLE);
                tvCameraIdFour.setText(cameraId);
                break;
        }
    }

    /**
     * Returns the text currently shown in the slot for the given layout ID, or null for any other
     * view ID.
     */
    public String getSelectedCocoonCameraName(int id) {
        String cameraName = null;
        switch (id) {
            case R.id.cameraOne:
                cameraName = tvCameraIdOne.getText().toString();
                break;
            case R.id.cameraTwo:
                cameraName = tvCameraIdTwo.getText().toString();
                break;
            case R.id.cameraThree:
                cameraName = tvCameraIdThree.getText().toString();
                break;
            case R.id.cameraFour:
                cameraName = tvCameraIdFour.getText().toString();
                break;
        }
        return cameraName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //received result from started activity
        super.onActivityResult(requestCode, resultCode, data);
        // 114 and 119 from a later screen are forwarded unchanged to this screen's caller and this
        // screen closes; any other result code keeps it open.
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
        // 115 tells the caller the user went back from this step.
        setResult(Constants.AppStateResultCode.GO_TO_PREV_SCR);
        finish();
    }
}
