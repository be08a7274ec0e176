/*
 * Runs the live camera screen, locked to landscape. It shows the video feed and draws breathing
 * overlays on it: three pulsing circles and a line chart, both fed by movement frames from a
 * websocket. It also shows connection and status messages, user intervention alerts, a slide-up
 * navigation drawer and firmware update checks. onCreate wires the shared CameraHandler from
 * AppController and finds the views. onResume connects to the camera, or reattaches an existing
 * camera object, and opens the socket through ChartConfig. Camera results then arrive in
 * showCameraConnectionUI and frames arrive in sendSocketData, which parses a Movement and routes
 * it by state code to the graph, the circles or the status box. onPause closes the socket and
 * stops the animations, and shared fields such as movement, showFeatures, isFullScreenMode,
 * isReinitialized and ignoreSocket carry state between these callbacks.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.AssociatedBabyAdapter;
import fenviza.wearlesstech.com.fenviza.adapters.HorizontalNavigationMenuAdapter;
import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;
import fenviza.wearlesstech.com.fenviza.camerasdk.TouchedViewGL;
import fenviza.wearlesstech.com.fenviza.models.BICStatusModel;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.UserInterventionNotification;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.movementmodel.Movement;
import fenviza.wearlesstech.com.fenviza.notification.NotificationUtils;
import fenviza.wearlesstech.com.fenviza.presenter.BICPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.BlurImage;
import fenviza.wearlesstech.com.fenviza.utility.CameraConnectionChecker;
import fenviza.wearlesstech.com.fenviza.utility.CameraHandler;
import fenviza.wearlesstech.com.fenviza.utility.ChartConfig;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ClearNotificationService;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.utility.CocoonPlaybackService;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.DeviceUtils;
import fenviza.wearlesstech.com.fenviza.utility.FirmwareUpdateScheduler;
import fenviza.wearlesstech.com.fenviza.utility.NotificationBroadcast;
import fenviza.wearlesstech.com.fenviza.utility.PlaybackControls;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SocketConnectorInterface;
import fenviza.wearlesstech.com.fenviza.utility.TextUtility;
import fenviza.wearlesstech.com.fenviza.utility.VerticalTextView;
import fenviza.wearlesstech.com.fenviza.utility.VideoFeedContainer;
import fenviza.wearlesstech.com.fenviza.utility.WebSocketScheduler;
import fenviza.wearlesstech.com.fenviza.views.interfaces.BICStateListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraConnectionInterface;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraConnectionListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CustomNavDrawerListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.NotificationListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SnapshotInterface;
import fenviza.wearlesstech.com.fenviza.views.interfaces.VersionListener;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.p2p.SEP2P_RESULT_WIFI_INFO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import retrofit2.Response;

/**
 * Class responsible to show to monitor.
 */

public class LiveVideoActivity extends BaseActivity implements OnItemClickListener, CameraConnectionInterface, View.OnClickListener,
        SocketConnectorInterface, CustomNavDrawerListener, VersionListener, CameraConnectionListener, SnapshotInterface,
        TouchedViewGL.OnSwipeRightListener, BICStateListener, NotificationListener, CameraConnectionChecker {
    /**
     * Delay in milliseconds before MountCameraActivity is opened. It is used every time
     * initiateCameraMountUI() is posted: from the back key, from the ethernet choice, from the
     * wifi selection result and from the setup check.
     */
    private final static int CAMERA_MOUNT_DELAY = 5000;
    public static ArrayList<SEP2P_RESULT_WIFI_INFO> result_wifi_info;
    /**
     * Static flag set to true whenever the speaker icon is clicked. Nothing in this class resets
     * it.
     */
    public static boolean speakerClicked;
    /**
     * Static reference to the running screen. onCreate sets it, the finishing branch of
     * onBackPressed clears it, and it is passed as the context of the camera offline dialog.
     */
    public static Activity thisActivity;
    /**
     * Fraction of tnsLayout's height by which the graph slides left while the tuning panel is
     * open; animateGraph uses it.
     */
    public static final double TNS_POPUP_HEIGHT_FACTOR = 0.46;
    /**
     * Fraction of the screen width used for the graph's width in deployGraph; the next two fields
     * give its height and its negative right margin the same way.
     */
    private final double widthFactor = 0.6688;
    private final double heightFactor = 0.2217;
    private final double marginFactor = 0.2841;
    private final long SLIDER_TIMER = 500;
    private final static int WIDTH_PERCENTAGE = 65;
    /**
     * Distance in dp that animateGraph converts to pixels with screenDensity and takes off the
     * graph's slide.
     */
    private final int GRAPH_DISPLACEMENT_FACTOR = 75;
    private final int CAM_STATUS_TIMER = 1000;
    /**
     * Fallback cycle length in milliseconds for the circle animation, used when the frame reports
     * zero breaths per minute.
     */
    private final int CIRCLE_ANIMATION_TIME = 2400;
    /**
     * Minimum number of characters on each line before updateLiveStatusMsg(String) breaks a status
     * text at the next space.
     */
    private final int TEXT_LENGHT = 35;
    /**
     * One minute in milliseconds. It is divided by breaths per minute to get one animation cycle.
     */
    private final int ONE_MIN = 60 * 1000;
    /**
     * Screen to open, read from the "activityLog" intent extra. -1 means none, and
     * doNotificationAction puts it back to -1 after routing.
     */
    private int activityLogState = -1;
    /**
     * Static so that the intent created by startPlaybackService can still be found to stop the
     * service when the user backs out.
     */
    private static Intent playBackIntent;
    private boolean shouldGoForFirmwareUpdate = false;
    private String firmwareVersionFileNameToUpdate = null;
    private String gifImageUrl = null;
    private boolean isUserInterventionAlert = false;
    private final int SOCKET_CONNECT_MAX_COUNT = 2;
    /**
     * -1 until onActivityResult records FIRMWARE_FAILED_CHECK or FIRMWARE_SUCCESS. onGetVersion
     * reads it and puts it back to -1 after it handles a failed check.
     */
    private int cameraUpdateStatus = -1;
    private String firmwareFailedReason = "";
    /**
     * Camera id returned with a failed firmware check. onGetVersion compares it with the reporting
     * device and clears it once handled.
     */
    private String lastUpdatedCameraId = null;
    private StringBuilder statusMsgBuilder;
    private CameraHandler cameraHandler;
    /**
     * isBreathingEventLogged is set in onSocketOpened and cleared after the graph analytics event
     * fires, so the event goes out at most once per opened socket.
     */
    private boolean isLandscape, isBreathingEventLogged;
    /**
     * Reset to zero by every received frame and only written to the log when the socket closes.
     */
    private int socketCounter;
    private HorizontalNavigationMenuAdapter menuAdapter;
    private Intent callBackService;
    private AnimatorSet animatorSet;
    private LineChart lineChart;
    ILineDataSet iLineDataSet;
    private VerticalTextView cameraStatusTxt, learnMoreTxt, searchingBreathSignalText, startBreathingMonitor;
    private ImageView ivTalkBack, ivHd, breathingCircle1, breathingCircle2, breathingCircle3, babyNotInCribLayout,
            ivAudio, ivActivity, learnMoreArrow;
    private RelativeLayout socketContainer, liveFeedHeaderLayout, singleButtonView, twoButtonView,
            secondaryViewContainer, circularProgress, offlineOverlay, liveStatusMsgBoxView, liveSearchingBreathSignalView,
            liveLearnMoreLinkView, liveStatusMsgContainer;
    /**
     * Surface the camera feed renders into. It also reports snapshots and right swipes back to
     * this activity.
     */
    private TouchedViewGL videoView;
    private VideoFeedContainer videoFeedContainer;
    private View breathingOptionLayout;
    private ProgressBar audioBar;
    /**
     * Handler and runnable for the pending launch of the mount screen. onPause removes the latest
     * runnable so the launch does not fire while the screen is paused.
     */
    private Handler cameraMountHandler;
    private Runnable cameraMountRunnable;
    private LinearLayout switchToWiFiView, userInterventionView, llSelectBaby, llShadow, llNavigationDrawer, llOptionsHolder;
    private RelativeLayout.LayoutParams mainLayoutParams;
    private RecyclerView wifiListing, rvAssociatedBabyListing;
    /**
     * Display density, read once in initViews and used to turn dp into pixels in animateGraph.
     */
    private float screenDensity;
    private ImageView closeTnSTuning, closeKnowMore, tnsTuning, ivCurrentBaby, liveStatusImg, ivNavButton;
    private FrameLayout videoFrame;
    private TextView txtBabyName, txtViewProfile, sensitivityKnowMore, sensitivityProgress, thresholdKnowMore, thresholdProgress,
            tvSwitchToWifiNow, tvContinueUsingEthernet, knowMoreDetailText, liveStatusText;
    // for user intervened alerts.
    private TextView tvAlertTitleMsg, tvAlertInfoMsg, tvDismissAction, tvPrimaryAction, tvSecondaryAction;
    private TextView tvEmptyWifi;

    private View tnsLayout;
    private SwitchCompat circleSwitch, graphSwitch;
    private File imageDirectory;
    /**
     * closeTheApp makes the next onPause wipe storage and kill the process. isFullScreenMode,
     * flipped by toggleLiveFeedUI, stops status messages from being shown. isActivityVisible holds
     * between onResume and onPause and gates dialogs and toasts.
     */
    private boolean closeTheApp, isFullScreenMode, isActivityVisible, isTNSPoppedUp;
    /**
     * Set in onPause when the app went to the background and cleared again in onResume.
     */
    boolean isInBackground;
    /**
     * Latest parsed socket frame, which starts as an empty Movement from onCreate. The circle
     * positions, status texts and intervention state checks all read it.
     */
    private Movement movement;
    private AppController appController;
    private ChartConfig chartConfig;
    private Button offlineLearnMore;
    /**
     * showMonitorButton becomes true when a frame arrives and false whenever a status message type
     * is shown; it lets the monitor button appear while the graph is hidden. showFeatures is true
     * while overlays are shown and is flipped by toggleLiveFeedUI.
     */
    private boolean showMonitorButton, showFeatures;
    private BICPresenter bicPresenter;
    private List<BabyModel> activeBabies;
    private NotificationBroadcast notificationBroadcastReceiver;
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;
    private AssociatedBabyAdapter associatedBabyAdapter;
    /**
     * Set to true when the offline dialog opens, and false again in onResume and on a successful
     * connection.
     */
    private boolean dismissOverlay;
    private boolean isAppLaunched;
    private BICStatusModel bicStatusModel;
    /**
     * Latest intervention alert, taken from the launch intent or from a broadcast. Its state code
     * is sent with every alert button's state transition.
     */
    private UserInterventionNotification userInterventionNotification;
    private WebSocketScheduler websocketScheduler;
    private PopupWindow popupWindow;
    //breathing circle
    private float circleX, circleY;
    /**
     * objectAnimatorResizeX also marks whether the circle animations are running.
     * startBreathingAnimation leaves it non-null and endBreathingCircleAnimation clears it. While
     * it is non-null, animateBreathingCircle only changes the cycle durations instead of starting
     * new animations.
     */
    private ObjectAnimator objectAnimatorResizeX;
    private ObjectAnimator objectAnimatorResizeY;
    private ProgressDialogUtility progressDialogUtility;

    /**
     * The order of steps matters here. The camera handler gets this activity as its connection
     * interface first, so connection callbacks reach it. ChartConfig is obtained before
     * initViews(), because initViews() hands the chart view to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        isAppLaunched = true;
        appController = (AppController) getApplicationContext();
        cameraHandler = appController.getCameraHandler();
        cameraHandler.setCameraConnectionInterface(this);
        appController.setLiveVideoActivity(this);

        getSharedPref().setStringValue("cameraDeviceId", null);
        Analytics.trackScreen("live_video_screen");
        AmplitudeEvents.getInstance().trackEvent("VideoScreen_Reached");
        websocketScheduler = new WebSocketScheduler(this);
        notificationBroadcastReceiver = new NotificationBroadcast();
        notificationBroadcastReceiver.setNotificationListener(this);
        intentFilter = new IntentFilter();
        // Only the grabnotification action reaches onNotificationReceived. The receiver goes
        // through LocalBroadcastManager and is registered only between onStart and onStop.
        intentFilter.addAction("fenviza.wearlesstech.com.fenviza.grabnotification");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        showFeatures = true;
        ContextWrapper cw = new ContextWrapper(this);
        // Private app directory from which loadSnapshot later reads snapshot.jpg.
        imageDirectory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // An optional camera picked by the launcher is switched to here, before
        // doNotificationAction and before the active camera lookup below.
        String cameraId = getIntent().getStringExtra("cameraId");
        if (!TextUtils.isEmpty(cameraId)) {
            switchBaby(cameraId);
        }
        // May leave this screen at once by opening another activity for a firmware update or an
        // activity log entry.
        doNotificationAction();
        // Update the user session for the active camera
        List<RCameraObject> cameraObjectList = RCameraObject.find(RCameraObject.class, "is_active= ?", "1");
        // Only the first camera flagged active has its user session updated.
        if (!cameraObjectList.isEmpty()) {
            updateUserSession(cameraObjectList.get(0).getCameraId());
        }

        thisActivity = this;
        chartConfig = ChartConfig.getInstance(this);
        movement = new Movement();
        activeBabies = getAssociatedBabyList();
        bicStatusModel = new BICStatusModel();
        Analytics.getInstance(this).logEvent("screen", "live_video_screen", null, "live_video_screen");

        if (getSharedPref().getBooleanValue("isInvitationPending")) {
            getSharedPref().setBooleanValue("isInvitationPending", false);
        }
        // Must run after chartConfig is set, since the chart is attached to it inside.
        initViews();
    }

    /**
     * For each camera record flagged primary, compares its firmware number with the available
     * firmware stored in shared preferences. On the first outdated camera it sends a notification
     * and schedules FirmwareUpdateScheduler. The is_update_scheduler_set flag then stops any
     * repeat, and a version number of 0 or less never counts as outdated.
     */
    private void sendFirmwareUpdateNotification() {
        List<RCameraObject> rCameraObjects = RCameraObject.find(RCameraObject.class, "is_primary=?", "1");
        for (RCameraObject rCameraObject : rCameraObjects) {
            if (rCameraObject != null) {
                int firmwareVersionNumber = TextUtility.getFirmwareVersionNumber(rCameraObject.getFirmWareVersion());
                int availableFirmware = TextUtility.getFirmwareVersionNumber(getSharedPref().getStringValue("firmware_version"));
                // Example: current 105 and available 110 pass this check, as long as no scheduler
                // has been set yet. Equal numbers, or a current number of 0, do not pass.
                if (rCameraObject.getFirmWareVersion() != null && ((firmwareVersionNumber > 0 && availableFirmware > firmwareVersionNumber) && !getSharedPref().getBooleanValue("is_update_scheduler_set"))) {
                    String firmwareFile = getSharedPref().getStringValue("firmware_file_name");
                    NotificationUtils.sendFirmwareUpdateNotification(this, getString(R.string.firmware_update_available_title), firmwareFile);
                    if (!getSharedPref().getBooleanValue("is_update_scheduler_set")) {
                        if (ConnectionManager.isConnectionAvailable(this)) {

                        }
                        // Scheduling and setting the flag together make sure this block runs only
                        // once, until the preference is cleared.
                        new FirmwareUpdateScheduler(getApplicationContext()).scheduleNotification();
                        getSharedPref().setBooleanValue("is_update_scheduler_set", true);
                    }

                }
            }
        }
    }

    /**
     * Finds every view and makes this activity the click listener for most of them. Two panels
     * start off screen: the drawer is moved down by the device height, and the tuning panel is
     * moved right by the device width and ends GONE. The chart is bound to ChartConfig before any
     * socket data can arrive.
     */
    public void initViews() {
        ivCurrentBaby = (ImageView) findViewById(R.id.ivCurrentBaby);
        txtBabyName = (TextView) findViewById(R.id.txtBabyName);
        txtViewProfile = (TextView) findViewById(R.id.txtViewProfile);
        txtViewProfile.setOnClickListener(this);
        llNavigationDrawer = (LinearLayout) findViewById(R.id.llNavigationDrawer);
        llShadow = (LinearLayout) findViewById(R.id.llShadow);
        llShadow.setAlpha(0f);
        llNavigationDrawer.setOnClickListener(this);
        // The drawer starts hidden below the screen; openNavDrawer slides it back to 0.
        animateViewOnY((int) DeviceUtils.getDeviceHeight(this));
        ivNavButton = (ImageView) findViewById(R.id.ivNavButton);
        ivNavButton.setOnClickListener(this);
        setupNavigationDrawerItems();

        // The drawer height is set from WIDTH_PERCENTAGE through DeviceUtils on phones only. Other
        // devices keep the layout's own height.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setNavLayoutHeight();
        }
        videoFrame = (FrameLayout) findViewById(R.id.main_content);
        videoView = (TouchedViewGL) findViewById(R.id.videoView);
        videoFeedContainer = (VideoFeedContainer) findViewById(R.id.videoContainer);
        // The container needs the video view before onResume calls setContainerToDefault.
        videoFeedContainer.setVideoView(videoView);
        videoView.setOnClickListener(this);
        videoView.setSnapshotInterface(this);
        videoView.addSwipeRightListener(this);
        llOptionsHolder = (LinearLayout) findViewById(R.id.llOptionsHolder);
        rvAssociatedBabyListing = (RecyclerView) findViewById(R.id.rvAssociatedBabyListing);
        liveFeedHeaderLayout = (RelativeLayout) findViewById(R.id.liveFeedHeaderLayout);
        socketContainer = (RelativeLayout) findViewById(R.id.socketContainer);
        babyNotInCribLayout = (ImageView) findViewById(R.id.babyNotInCribLayout);
        ivHd = (ImageView) findViewById(R.id.ivHd);
        learnMoreArrow = (ImageView) findViewById(R.id.learnMoreArrow);

        babyNotInCribLayout.setOnClickListener(this);
        secondaryViewContainer = (RelativeLayout) findViewById(R.id.secondaryViewContainer);
        mainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        breathingCircle1 = (ImageView) findViewById(R.id.breathingCircleImg1);
        breathingCircle2 = (ImageView) findViewById(R.id.breathingCircleImg2);
        breathingCircle3 = (ImageView) findViewById(R.id.breathingCircleImg3);
        lineChart = (LineChart) findViewById(R.id.activityChart);
        lineChart.setOnClickListener(this);
        // The sine view is drawn on the fresh chart here and again on every resume.
        chartConfig.setLineChart(lineChart);
        chartConfig.initSineGraphView();
        cameraStatusTxt = (VerticalTextView) findViewById(R.id.cameraStatusTxt);

        ivTalkBack = (ImageView) findViewById(R.id.ivTalkBack);
        ivTalkBack.setOnClickListener(this);

        ivAudio = (ImageView) findViewById(R.id.ivAudio);
        ivAudio.setOnClickListener(this);

        ivActivity = (ImageView) findViewById(R.id.ivActivity);
        ivActivity.setOnClickListener(this);

        circularProgress = (RelativeLayout) findViewById(R.id.progressBar);

        tnsLayout = findViewById(R.id.tnsLayout);
        breathingOptionLayout = findViewById(R.id.breathingOptions);
        // The breathing options take the full screen width; index 0 of getScreenDimension() is the
        // width.
        breathingOptionLayout.setLayoutParams(new LinearLayout.LayoutParams(getScreenDimension()[0], ViewGroup.LayoutParams.MATCH_PARENT));
        // closeTnS is true, so the panel ends GONE after it slides off to the right.
        animateViewOnX(tnsLayout, (int) DeviceUtils.getDeviceWidth(this), true);
        closeTnSTuning = (ImageView) tnsLayout.findViewById(R.id.closeTnSBtn);
        closeKnowMore = (ImageView) tnsLayout.findViewById(R.id.closeKnowMoreBtn);
        closeKnowMore.setOnClickListener(this);
        closeTnSTuning.setOnClickListener(this);

        tnsTuning = (ImageView) findViewById(R.id.ivTnSTuning);
        tnsTuning.setOnClickListener(this);

        offlineOverlay = (RelativeLayout) findViewById(R.id.offlineOverlay);
        offlineLearnMore = (Button) findViewById(R.id.offlineLearnMore);
        audioBar = (ProgressBar) findViewById(R.id.audioBar);

        circleSwitch = (SwitchCompat) findViewById(R.id.circleSwitch);
        graphSwitch = (SwitchCompat) findViewById(R.id.graphSwitch);
        offlineLearnMore.setOnClickListener(this);
        offlineOverlay.setOnClickListener(this);

        switchToWiFiView = (LinearLayout) findViewById(R.id.switchToWiFiView);
        tvSwitchToWifiNow = (TextView) findViewById(R.id.tvSwitchToWifiNow);
        tvContinueUsingEthernet = (TextView) findViewById(R.id.tvContinueUsingEthernet);

        tvSwitchToWifiNow.setOnClickListener(this);
        tvContinueUsingEthernet.setOnClickListener(this);

        // Returning true takes every touch on the overlay, so no touch reaches the video or the
        // buttons underneath it.
        switchToWiFiView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        liveStatusMsgContainer = (RelativeLayout) findViewById(R.id.liveStatusMsg);
        liveStatusMsgBoxView = (RelativeLayout) findViewById(R.id.liveStatusMsgBox);
        liveStatusImg = (ImageView) findViewById(R.id.liveStatusImg);
        liveSearchingBreathSignalView = (RelativeLayout) findViewById(R.id.liveBreathingSearchView);
        searchingBreathSignalText = (VerticalTextView) findViewById(R.id.searchingBreathSignalText);
        liveLearnMoreLinkView = (RelativeLayout) findViewById(R.id.liveLearnMoreLinkView);
        learnMoreTxt = (VerticalTextView) findViewById(R.id.liveLearnMoreText);
        liveStatusText = (TextView) findViewById(R.id.liveStatusText);

        liveStatusMsgContainer.setOnClickListener(this);
        liveStatusMsgBoxView.setOnClickListener(this);
        liveSearchingBreathSignalView.setOnClickListener(this);
        // The action follows the label. If it reads "contact us", the dialer opens with
        // phone_number. Otherwise SupportActivity opens, with the offline help URL while the "not
        // reachable" text is shown and the general URL in all other cases.
        liveLearnMoreLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackEvent("status_event", "learn_more");
                Bundle bundle = new Bundle();
                if (learnMoreTxt.getText().toString().equalsIgnoreCase(getString(R.string.contact_us))) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + getString(R.string.phone_number)));
                    startActivity(intent);
                } else {
                    if (liveStatusText.getText().toString().equalsIgnoreCase(getString(R.string.cocoon_cam_not_reachable))) {
                        bundle.putString("url", getString(R.string.learn_more_cam_offline));
                    } else {
                        bundle.putString("url", getString(R.string.learn_more_title));
                    }
                    ActivityUtils.goToNextActivity(LiveVideoActivity.this, SupportActivity.class, bundle, false);
                }
            }
        });
        // Read once here; animateGraph multiplies GRAPH_DISPLACEMENT_FACTOR by it.
        screenDensity = getScreenDensity();
        userInterventionView = (LinearLayout) findViewById(R.id.userInterventionView);
        // Takes all touches, so the alert stays modal over the feed while it is shown.
        userInterventionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        singleButtonView = (RelativeLayout) findViewById(R.id.singleButtonView);
        twoButtonView = (RelativeLayout) findViewById(R.id.twoButtonView);
        startBreathingMonitor = (VerticalTextView) findViewById(R.id.startBreathingOption);
        startBreathingMonitor.setOnClickListener(this);
        tvAlertTitleMsg = (TextView) findViewById(R.id.tvAlertTitleMsg);
        tvAlertInfoMsg = (TextView) findViewById(R.id.tvAlertInfoMsg);
        tvPrimaryAction = (TextView) findViewById(R.id.tvPrimaryAction);
        tvPrimaryAction.setOnClickListener(this);
        tvSecondaryAction = (TextView) findViewById(R.id.tvSecondaryAction);
        tvSecondaryAction.setOnClickListener(this);
        tvDismissAction = (TextView) findViewById(R.id.tvDismissAction);
        tvDismissAction.setOnClickListener(this);
    }

    // Used for reset graph and reinitializing when graph gets stuck or some other problem
    private void resetGraph() {
        // Rebinds the same chart view to ChartConfig and re-adds the click listener. It does not
        // redraw the sine view; callers that need one call initSineGraphView afterwards.
        lineChart = null;
        lineChart = (LineChart) findViewById(R.id.activityChart);
        lineChart.setOnClickListener(this);
        chartConfig.setLineChart(lineChart);
    }

    //Setup associated baby listings
    private void setupAssociatedBabyListing() {
        // The baby list is built only for users with more than one camera. It is reloaded from
        // getAssociatedBabyList on every resume.
        if (userHasMultipleCams()) {
            activeBabies = getAssociatedBabyList();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvAssociatedBabyListing.setLayoutManager(linearLayoutManager);
            setBabyDropDown();
        }
    }

    /**
     * Replaces the drawer layout's params with a full width and a height taken from the device
     * dimensions at WIDTH_PERCENTAGE.
     */
    private void setNavLayoutHeight() {
        LinearLayout llNavDrawerLayout = (LinearLayout) findViewById(R.id.llNavDrawerLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getDeviceWidthByPercentage(this, WIDTH_PERCENTAGE));
        llNavDrawerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Builds the horizontal drawer menu. Item clicks come back to OnNavItemClick because this
     * activity is passed as the listener.
     */
    private void setupNavigationDrawerItems() {
        RecyclerView rvNavigationMenu = (RecyclerView) findViewById(R.id.rvNavigationMenu);
        rvNavigationMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new HorizontalNavigationMenuAdapter(this, getNavDrawerItemsList(), this);
        rvNavigationMenu.setAdapter(menuAdapter);

    }

    // Get the screen density details
    private float getScreenDensity() {
        return getResources().getDisplayMetrics().density;

    }

    // Resize graph relative to the device display and shift it partly off the right edge
    private void deployGraph(LineChart lineChart) {
        ViewGroup.LayoutParams layoutParams = lineChart.getLayoutParams();
        // Example on a 1920x1080 display: width 1920*0.6688 gives 1284, height 1080*0.2217 gives
        // 239, and the right margin -(1920*0.2841) gives -545. The graph therefore extends past
        // the right edge.
        layoutParams.width = (int) (getDeviceDisplay().widthPixels * widthFactor);
        layoutParams.height = (int) (getDeviceDisplay().heightPixels * heightFactor);
        CocoonLog.i("deployGraph", "layoutParams.width" + layoutParams.width + "   layoutParams.height:" + layoutParams.height);
        ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, 0, -(int) (getDeviceDisplay().widthPixels * marginFactor), 0);
        lineChart.setLayoutParams(layoutParams);
    }

    /**
     * Reads fresh metrics on every call, so the values follow the current orientation.
     */
    private DisplayMetrics getDeviceDisplay() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Returns {width, height} in pixels.
     */
    private int[] getScreenDimension() {
        DisplayMetrics displayMetrics = getDeviceDisplay();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return new int[]{width, height};
    }

    // Start the callback service and notification receiver as soon as the activity starts
    @Override
    protected void onStart() {
        // The callback service is started on every onStart. The receiver is registered here and
        // unregistered in onStop, so registrations stay paired.
        super.onStart();
        startCallBackService();
        localBroadcastManager.registerReceiver(notificationBroadcastReceiver, intentFilter);
    }

    // To be called every time when Screen gets visible to user
    @Override
    @TargetApi(11)
    protected void onResume() {
        super.onResume();
        // onPause stopped the graph. Here the stop flag is cleared, the chart is rebound and the
        // sine view is rebuilt before any new frame arrives.
        chartConfig.stopDrawingGraph(false);
        resetGraph();
        chartConfig.initSineGraphView();
        if (isInBackground) {
            isInBackground = false;
        }
        videoFeedContainer.setContainerToDefault();
        // isLiveAvailable stays true only while the screen is shown. onStop, onDestroy and the
        // finishing back press all clear it.
        getSharedPref().setBooleanValue("isLiveAvailable", true);
        isActivityVisible = true;
        // In landscape the navigation bar is hidden every time the screen resumes.
        if (isLandscape) {
            toggleNavBar(false);
        }
        // The presenter is created once. The ignored states are requested on every resume and come
        // back through storeStates.
        if (bicPresenter == null) {
            bicPresenter = new BICPresenter(this, this);
        }
        bicPresenter.provideIgnoredStates();
        if (progressDialogUtility == null) {
            progressDialogUtility = new ProgressDialogUtility(this);
        }
        if (cameraHandler == null) {
            cameraHandler = ((AppController) getApplicationContext()).getCameraHandler();
        }
        // Refreshes the baby list and the drawer profile, for example after BabyProfileActivity
        // returns.
        setupAssociatedBabyListing();
        setCurrentBabyProfileOnNav();
        if (!isPlaybackServiceRunning(CocoonPlaybackService.class)) {
            startPlaybackService();
        }
        // Three cases. With no camera objects, a full connection starts. With a camera object that
        // is not connected but has a non-zero status, the feed is reattached. With a connected
        // camera object, the feed is reattached and the socket opens again. A camera that is not
        // connected and has status 0 gets neither.
        if (cameraHandler.getCamObjs() == null || cameraHandler.getCamObjs().length == 0 || cameraHandler.getCamObj() == null) {
            prepareVideoStreaming();
        } else {
            // The old stream stops before the camera is attached to the view again, and the GL
            // zoom is put back to 1 so the feed starts unzoomed.
            if (!cameraHandler.getCamObj().isConnected() && cameraHandler.getCamObj().getStatus() != 0) { //not connected
                cameraHandler.getCamObj().stopVideo();
                videoView.attachCamera(cameraHandler.getCamObj());
                if (videoView.getGLRender() != null) {
                    videoView.m_fSaveScale = 1;
                    videoView.getGLRender().setZoom(videoView.m_fSaveScale);
                }
                cameraHandler.resumeVideoStreaming();
            } else if (cameraHandler.getCamObj().isConnected()) {
                cameraHandler.getCamObj().stopVideo();
                videoView.attachCamera(cameraHandler.getCamObj());
                if (videoView.getGLRender() != null) {
                    videoView.m_fSaveScale = 1;
                    videoView.getGLRender().setZoom(videoView.m_fSaveScale);
                }
                cameraHandler.resumeVideoStreaming();
                chartConfig.fetchLiveactivityData(getSocketUri(), this);
            }
        }

        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        // A camera flagged reset starts with the "searching" message and hidden circles.
        if (primaryActiveCamera != null && primaryActiveCamera.isCameraReset()) {
            liveStatusInitiation();
        }

        NewSettingsActivity.isRequestedBySettingsScreen = false;
        dismissOverlay = false;
        // Audio restarts when it is enabled, or when it was on before playback paused it; the
        // audio bar shows with it.
        if (primaryActiveCamera != null && (primaryActiveCamera.isAudioEnabled() || primaryActiveCamera.wasAudioEnable())) {
            cameraHandler.startAudio();
            audioBar.setVisibility(View.VISIBLE);
        }

        toggleTalkBackIcon(R.drawable.micoff_icn);
        // The screen is locked to landscape on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The version listener is attached only when none is set, so onGetVersion receives the
        // camera's version replies.
        if (cameraHandler.isCameraAvailable() && cameraHandler.getCamObj().getVersionListener() == null) {
            CocoonLog.e("", "version listerner null");
            cameraHandler.getCamObj().setVersionListener(this);
        }
        // Refreshes the update indicator in the drawer menu.
        menuAdapter.getIsUpdateAvailable(isUpdateAvailable());
    }

    @Override
    @TargetApi(11)
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gives the video the full frame. Portrait gives it a fixed 600 pixel height and
        // shows the navigation bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            toggleNavBar(false);
        } else {
            videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
            toggleNavBar(true);
        }
        super.onConfigurationChanged(newConfig);
        // Sizes the graph again for the new screen metrics and refreshes the audio and mic icons.
        initiateCocoonFeatures();
        // An empty auth token sends the user back to the login screen.
        if (TextUtils.isEmpty(appController.getSharedPrefManager().getStringValue("authToken"))) {
            ActivityUtils.goToNextActivity(this, SocialLoginSignupActivity.class, null, true);
        }


    }

    @Override
    public void onBackPressed() {
        // Each back press handles one step, in this order. An open switch-to-wifi panel closes and
        // the mount screen is scheduled. A shown progress indicator is hidden. Otherwise the app
        // is either minimized or finished.
        if (switchToWiFiView.getVisibility() == View.VISIBLE) {

            showSwitchToWifiView(View.GONE);
            cameraMountHandler = new Handler();
            cameraMountHandler.postDelayed(initiateCameraMountUI(), CAMERA_MOUNT_DELAY);
        } else if (circularProgress.getVisibility() == View.VISIBLE) {
            circularProgress.setVisibility(View.GONE);
        } else {

            RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
            // With no primary camera, or with audio enabled, the activity is kept alive and the
            // user is sent to the home screen.
            if (primaryActiveCamera == null || primaryActiveCamera.isAudioEnabled()) {
                minimizeApp();
            } else {
                super.onBackPressed();
                thisActivity = null;
                // Finishing tears the camera down, removes the first camera object and stops the
                // playback service. closeTheApp then makes onPause clear storage and kill the
                // process.
                cameraHandler.stopAndDisConnectCamera();

                if (cameraHandler.getCamObjs() != null && cameraHandler.getCamObjs().length > 0) {
                    cameraHandler.setCameraObjs(ArrayUtils.remove(cameraHandler.getCamObjs(), 0));
                }
                if (playBackIntent != null) {
                    stopService(playBackIntent);
                }
                closeTheApp = true;
                getSharedPref().setBooleanValue("isLiveAvailable", false);
            }
        }
    }

    /**
     * Sends a home intent, so the task moves to the background without this activity finishing.
     */
    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /* Prepare video streaming mode or initialize the camera connection to valid cameras */
    private void prepareVideoStreaming() {
        // Does nothing without a primary camera. With no camera objects, the camera parameters and
        // callbacks are set up first and then the connection starts. With an existing camera
        // object that is not connected, only the connection starts. A connected camera object is
        // left as it is.
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (primaryActiveCamera != null) {
            videoFrame.setVisibility(View.VISIBLE);
            if (cameraHandler.getCamObjs() == null || cameraHandler.getCamObjs().length == 0 || cameraHandler.getCamObj() == null) {
                cameraHandler.initializeCameraParameters();
                cameraHandler.setupCallBack();
                showProgress();
                if(primaryActiveCamera.isCameraReset()){
                    setCameraStatus(true);
                }
                // When the camera is flagged reset, the status shows live early and the fixed
                // literal is sent in place of the stored password.
                cameraHandler.connectToCamera(primaryActiveCamera.getCameraId(), primaryActiveCamera.isCameraReset() ? "123456" : primaryActiveCamera.getCameraPassword(), this);
            } else if (!cameraHandler.getCamObj().isConnected()) {
                showProgress();
                cameraHandler.connectToCamera(primaryActiveCamera.getCameraId(), primaryActiveCamera.isCameraReset() ? "123456" : primaryActiveCamera.getCameraPassword(), this);
            }
        }
    }

    // if the camera is not connected when camera connected event is called, this method will issue disconnect and
    //connect operation until it succeeds.
    public void reinitializeCamera() {
        // Fully disconnects, then sets up and connects again, like a first connection.
        // isReinitialized is cleared at the end, so a later reconnectCamera call can schedule this
        // again.
        AppController.getInstance().getCameraHandler().stopAndDisConnectCamera();
        CocoonLog.i("reconnectCamera", "stopAndDisConnectCamera");
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (primaryActiveCamera != null) {
            videoFrame.setVisibility(View.VISIBLE);
            cameraHandler.initializeCameraParameters();
            cameraHandler.setupCallBack();
            showProgress();
            if(primaryActiveCamera.isCameraReset()){
                setCameraStatus(true);
            }
            CocoonLog.i("reconnectCamera", "connectToCamera");
            cameraHandler.connectToCamera(primaryActiveCamera.getCameraId(), primaryActiveCamera.isCameraReset() ? "123456" : primaryActiveCamera.getCameraPassword(), this);
        }
        isReinitialized = false;
        Analytics.trackScreen("camera_reinitialized");
    }

    /**
     * Circles are hidden in both cases. With a network, message type 0 ("searching") is shown;
     * without one, a toast appears and message type 2 ("poor connectivity") is shown.
     */
    private void liveStatusInitiation() {
        setCirclesVisibility(View.INVISIBLE);
        if (ConnectionManager.isConnectionAvailable(this)) {
            updateLiveStatusMsg(0);
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            updateLiveStatusMsg(2);
        }

    }

    /**
     * Sizes the graph for the current screen and sets the speaker icon from the camera's audio
     * flag. The mic icon is reset to off.
     */
    private void initiateCocoonFeatures() {
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        deployGraph(lineChart);
        if (primaryActiveCamera != null) {
            toggleAudioIcon(primaryActiveCamera.isAudioEnabled() ? R.drawable.speakeron_icn : R.drawable.speakeroff_icn);
            toggleTalkBackIcon(R.drawable.micoff_icn);
        }
    }

    /**
     * Scales the progress down by four with integer division: 100 gives 25 and 3 gives 0.
     */
    public void updateAudioBar(int progress) {
        if (audioBar != null) {
            audioBar.setProgress(progress / 4);
        }
    }

    // start call back service
    private void startCallBackService() {
        // Starts CallbackService each time it is called, with a new explicit intent.
        callBackService = new Intent();
        callBackService.setClass(this, CallbackService.class);
        startService(callBackService);
    }

    /**
     * Switches between the overlay view and full screen. It flips showFeatures and
     * isFullScreenMode together, and inverts the visibility of the options column and the header.
     */
    private void toggleLiveFeedUI() {
        showFeatures = !showFeatures;
        // These params are read now and changed further down, after the options column has taken
        // its new visibility.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) babyNotInCribLayout.getLayoutParams();
        isFullScreenMode = !isFullScreenMode;
        llOptionsHolder.setVisibility(llOptionsHolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        liveFeedHeaderLayout.setVisibility(liveFeedHeaderLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        // HD icon comes back only when it was hidden, bandwidth is not low and the camera is not offline

        ivHd.setVisibility(getSharedPref().getBooleanValue("low_bandwidth") || (ivHd.getVisibility() == View.VISIBLE || ivHd.getVisibility() == View.INVISIBLE)
                || cameraStatusTxt.getText().toString().equals(getString(R.string.camera_offline)) ? View.GONE : View.VISIBLE);
        // The socket overlay follows the new value of showFeatures.
        socketContainer.setVisibility(showFeatures ? View.VISIBLE : View.GONE);

        // The circles are hidden in both directions. setCirclesVisibility only brings them back
        // while showFeatures is true, on a later frame.
        if (breathingCircle1.getVisibility() == View.VISIBLE) {
            setCirclesVisibility(View.GONE);
        }

        // follow optionsholder's visibilty.
        if (babyNotInCribLayout.getVisibility() == View.VISIBLE) {
            // The "not in crib" badge sits on the right edge while the options column is hidden,
            // and left of the options column while it is shown.
            if (llOptionsHolder.getVisibility() == View.GONE) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                babyNotInCribLayout.setLayoutParams(params);
            } else if (llOptionsHolder.getVisibility() == View.VISIBLE) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.LEFT_OF, R.id.llOptionsHolder);
                babyNotInCribLayout.setLayoutParams(params);
                babyNotInCribLayout.invalidate();
            }
        }
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (primaryActiveCamera != null && primaryActiveCamera.isAudioEnabled()) {
            // The audio bar is toggled only while audio is enabled.
            audioBar.setVisibility(audioBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Hides the status box first and marks the overlay as dismissed. It then opens the offline
     * dialog with the camera handler and the handler interface from AppController.
     */
    private void showOfflineDialog() {
        Analytics.trackEvent("click_event", "learn_more");
        showLiveStatusMsgBox(View.INVISIBLE);
        dismissOverlay = true;
        progressDialogUtility.showCameraOfflineDialog(thisActivity, cameraHandler, ((AppController) getApplicationContext()).getCameraHandlerInterface());
    }

    /**
     * Loads snapshot.jpg from imageDir, blurs it and sets it as the video background while a
     * connection is pending. If the file is missing, the exception is caught and the background
     * stays unchanged. clearSnapShot removes the background once the feed is live.
     */
    @TargetApi(16)
    private void loadSnapshot() {
        try {
            File imagePath = new File(imageDirectory.getAbsolutePath(), "snapshot.jpg");
            if (imagePath != null) {
                FileInputStream inputStream = new FileInputStream(imagePath);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    // BlurImage.fastblur runs with scale 1 and radius 5 before the bitmap is
                    // wrapped as the background drawable.
                    Drawable d = new BitmapDrawable(BlurImage.fastblur(bitmap, 1f, 5));
                    videoView.setBackground(d);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    @TargetApi(14)
    private void animateBreathingCircle() {
        setCirclesVisibility(View.GONE);
        // The coordinates range from -1 to 1 around the centre of the view. Example: x=-0.5 on a
        // view 1000 pixels wide gives (1-0.5)*500 = 250. The width is halved with integer division
        // first, so a width of 1001 is halved to 500.
        float x = movement.getCx1();
        float y = movement.getCy1();

        // make x and y to start from center and +-values
        circleX = (1 + x) * (videoView.getWidth() / 2);
        circleY = (1 + y) * (videoView.getHeight() / 2);

        // getting the cr1 percentage from video height
        int radius1 = (int) (movement.getCr1() * videoView.getHeight());
        // The radius is a fraction of the video height. Example: 0.1 on a 600 pixel view gives a
        // radius of 60, so the circle image is 120x120.
        breathingCircle1.getLayoutParams().height = radius1 * 2;
        breathingCircle1.getLayoutParams().width = radius1 * 2;

        CocoonLog.i("X", "" + circleX);
        CocoonLog.i("Y", "" + circleY);

        // Subtracting the radius places the centre of the image at (circleX, circleY) rather than
        // its top-left corner.
        breathingCircle1.setX(circleX - radius1);
        breathingCircle1.setY(circleY - radius1);

        x = movement.getCx2();
        y = movement.getCy2();

        // make x and y to start from center and +-values
        circleX = (1 + x) * (videoView.getWidth() / 2);
        circleY = (1 + y) * (videoView.getHeight() / 2);

        // getting the cr2 percentage from video height
        int radius2 = (int) (movement.getCr2() * videoView.getHeight());
        breathingCircle2.getLayoutParams().height = radius2 * 2;
        breathingCircle2.getLayoutParams().width = radius2 * 2;

        breathingCircle2.setX(circleX - radius2);
        breathingCircle2.setY(circleY - radius2);

        x = movement.getCx3();
        y = movement.getCy3();

        // make x and y to start from center and +-values
        circleX = (1 + x) * (videoView.getWidth() / 2);
        circleY = (1 + y) * (videoView.getHeight() / 2);

        // getting the cr3 percentage from video height
        int radius3 = (int) (movement.getCr3() * videoView.getHeight());
        breathingCircle3.getLayoutParams().height = radius3 * 2;
        breathingCircle3.getLayoutParams().width = radius3 * 2;
        breathingCircle3.setX(circleX - radius3);
        breathingCircle3.setY(circleY - radius3);
        setCirclesVisibility(View.VISIBLE);
        // Only the three per-circle sets are used from here on.
        animatorSet = null;
        // A new animation starts only when none is running. Otherwise the durations follow the
        // latest rate; for example 60000/30 breaths gives 2000 ms per half cycle. A rate of 0
        // keeps the old duration.
        if(objectAnimatorResizeX==null) {
           startBreathingAnimation();
        } else{
            if(movement.getBreathsPerMin() != 0) {
                animatorSet1.setDuration(ONE_MIN/ movement.getBreathsPerMin());
                animatorSet2.setDuration(ONE_MIN/ movement.getBreathsPerMin());
                animatorSet3.setDuration(ONE_MIN/ movement.getBreathsPerMin());
            }
        }
    }


    /**
     * Ends and cancels the legacy set and the three per-circle sets, skipping any that are null.
     * Clearing the marker lets animateBreathingCircle start fresh animations on the next frame.
     */
    @TargetApi(11)
    private void endBreathingCircleAnimation() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        for (AnimatorSet set : new AnimatorSet[]{animatorSet1, animatorSet2, animatorSet3}) {
            if (set != null) {
                set.cancel();
            }
        }
        // Cleared so the next socket frame starts the animations again.
        objectAnimatorResizeX = null;
    }

    /**
     * One set for each circle, each pairing its X and Y scale animators. They are created in
     * startBreathingAnimation and cancelled in endBreathingCircleAnimation.
     */
    private AnimatorSet animatorSet1, animatorSet2, animatorSet3;

    /**
     * Each circle scales from 1 to 1.21 and back, forever, because of the REVERSE repeat mode. A
     * full grow-and-shrink cycle therefore takes twice the set duration. The marker field ends up
     * holding the third circle's animator, which is non-null, so callers treat the animations as
     * running.
     */
    @TargetApi(11)
    private void startBreathingAnimation() {
        objectAnimatorResizeX = ObjectAnimator.ofFloat(breathingCircle1, "scaleX", 1f, 1.21f);
        objectAnimatorResizeY = ObjectAnimator.ofFloat(breathingCircle1, "scaleY", 1f, 1.21f);
        objectAnimatorResizeX.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorResizeY.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorResizeX.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorResizeY.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(objectAnimatorResizeX, objectAnimatorResizeY);
        // Example: 20 breaths per minute gives 60000/20 = 3000 ms. A rate of 0 falls back to
        // CIRCLE_ANIMATION_TIME, 2400 ms.
        if(movement.getBreathsPerMin() != 0)
        animatorSet1.setDuration(ONE_MIN/ movement.getBreathsPerMin());
        else
        animatorSet1.setDuration(CIRCLE_ANIMATION_TIME);
        animatorSet1.start();


        objectAnimatorResizeX = ObjectAnimator.ofFloat(breathingCircle2, "scaleX", 1f, 1.21f);
        objectAnimatorResizeY = ObjectAnimator.ofFloat(breathingCircle2, "scaleY", 1f, 1.21f);
        objectAnimatorResizeX.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorResizeY.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorResizeX.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorResizeY.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(objectAnimatorResizeX, objectAnimatorResizeY);
        if(movement.getBreathsPerMin() != 0)
        animatorSet2.setDuration(ONE_MIN/ movement.getBreathsPerMin());
        else
        animatorSet2.setDuration(CIRCLE_ANIMATION_TIME);
        animatorSet2.start();

        objectAnimatorResizeX = ObjectAnimator.ofFloat(breathingCircle3, "scaleX", 1f, 1.21f);
        objectAnimatorResizeY = ObjectAnimator.ofFloat(breathingCircle3, "scaleY", 1f, 1.21f);
        objectAnimatorResizeX.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorResizeY.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorResizeX.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorResizeY.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(objectAnimatorResizeX, objectAnimatorResizeY);
        if(movement.getBreathsPerMin() != 0)
            animatorSet3.setDuration(ONE_MIN/ movement.getBreathsPerMin());
        else
            animatorSet3.setDuration(CIRCLE_ANIMATION_TIME);
        animatorSet3.start();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the graph, and cancels any pending mount launch so MountCameraActivity cannot open
        // while the screen is paused.
        chartConfig.stopDrawingGraph(true);
        if(cameraMountHandler != null && cameraMountRunnable != null) {
            cameraMountHandler.removeCallbacks(cameraMountRunnable);
        }
        // The HD icon becomes INVISIBLE, not GONE, so toHDMode can show it again later.
        ivHd.setVisibility(View.INVISIBLE);
        isActivityVisible = false;
        // Animations end and the socket closes on every pause. onResume rebuilds both.
        endBreathingCircleAnimation();
        closeSocket();
        // Talkback is stopped only when a camera object exists.
        if (cameraHandler.getCamObjs() != null && cameraHandler.getCamObjs().length != 0 && cameraHandler.getCamObj() != null) {
            cameraHandler.stopTalkBack();
        }

        // Going to the background only marks isInBackground. After a finishing back press,
        // closeTheApp clears activityDir, stops the camera service and ends the process.
        if (isApplicationSentToBackground()) {
            isInBackground = true;
            closeSocket();
        } else if (closeTheApp) {
            clearAppStorage();
            appController.stopCameraService();
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver registered in onStart and marks the live screen as unavailable.
        appController.dismissProgress();
        localBroadcastManager.unregisterReceiver(notificationBroadcastReceiver);
        getSharedPref().setBooleanValue("isLiveAvailable", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the websocket scheduler created in onCreate.
        getSharedPref().setBooleanValue("isLiveAvailable", false);
        websocketScheduler.cancelSocketScheduler();
    }

    @Override
    public void appRestart() {
        super.appRestart();
    }

    @Override
    public void handleErrorResponseCall(Response response) {
        handleErrorResponse(response);
    }

    // change UI according to error codes

    private boolean isReinitialized = false;

    /**
     * Maps the camera handler's status to the UI. isReinitialized is cleared first, so any status
     * result lets reconnectCamera schedule again. Statuses not listed here leave the screen
     * unchanged apart from the socket overlay.
     */
    @Override
    public void showCameraConnectionUI(final int camStatus, final boolean isCameraReset) {
        isReinitialized = false;
        String message;
        socketContainer.setVisibility(showFeatures ? View.VISIBLE : View.GONE);
        switch (camStatus) {


            // Statuses 5 and 8 show the wrong id or password message. Pressing OK opens the wifi
            // network selection, and the dialog is shown only while the screen is visible.
            case 5:
            case 8:
                message = getString(R.string.wrong_camera_id_password);
                dismissLoader();
                closeSocket();
                lineChart.clear();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
                alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goBack();
                            }
                        });
                alertDialogBuilder.setMessage(message);

                if (isActivityVisible) {
                    alertDialogBuilder.show();
                }
                break;
            case 3:
            case 6:
            case 7:
            case 10:

                // Statuses 3, 6, 7 and 10 all get the offline treatment. Status 10 also shows its
                // own dialog, resets the graph values and hides the chart.
                dismissLoader();
                ivHd.setVisibility(View.INVISIBLE);
                closeSocket();
                lineChart.clear();
                // maximum number of users exceeded
                if (camStatus == 10) {
                    AmplitudeEvents.getInstance().trackEvent("Max_Users_Exceeded_Warning");
                    message = getString(R.string.max_device_exceeded);
                    prepareAlertDialog(camStatus, message);

                    try {
                        // An IllegalStateException from the reset is caught and printed, so the
                        // offline UI below is still applied.
                        chartConfig.resetGraphValues();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    lineChart.setVisibility(View.GONE);
                    closeSocket();
                }

                // The "not reachable" message is shown, the circles are hidden, the status is set
                // to offline and the cached wifi info is dropped.
                updateLiveStatusMsg(1);
                setCirclesVisibility(View.INVISIBLE);
                setCameraStatus(false);
                CocoonCameraInfo.getInstance().resetCurrentWifiInfo();
                CocoonCameraInfo.getInstance().resetWifiInfoList();

                break;

            case 11:
                // Status 11 is the connected path. It fetches the latest firmware, starts the
                // live-video funnel timer if none is pending, runs the setup check when the
                // walkthrough is not done, opens the socket, persists the reset flag and shows a
                // reset notice when needed.
                getLatestFirmware();
                // The funnel start time is written only when none is stored. setCameraStatus
                // clears it once the first live status is reached.
                if (getSharedPref().getLongValue("funnel_video_live") <= 0) {
                    getSharedPref().setLongValue("funnel_video_live", System.currentTimeMillis());
                }
                AmplitudeEvents.getInstance().trackEvent("Connected_To_Camera");
                if (!getSharedPref().getBooleanValue("isWalkThroughDone")) {
                    checkForCamSetupSteps();
                }

                cameraHandler.getCamObj().setCameraConnectionChecker(this);

                startBreathingMonitor.setVisibility(View.GONE);
                liveStatusInitiation();
                lineChart.setVisibility(View.VISIBLE);
                chartConfig.fetchLiveactivityData(getSocketUri(), this);
                progressDialogUtility.dismissOfflineDialog();
                dismissOverlay = false;
                RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                if (primaryActiveCamera != null) {
                    // The reset flag is saved so later connections choose between the stored
                    // password and the fixed literal correctly.
                    primaryActiveCamera.setCameraReset(isCameraReset);
                    primaryActiveCamera.save();
                }
                cameraHandler.setCameraUserInfo();
                if (isCameraReset) {
                    message = getString(R.string.your_cam_reset);
                    prepareAlertDialog(camStatus, message);
                }
                break;
        }
    }

    @Override
    public void attachCameraToTouchView(CamObj camObj) {
        videoView.attachCamera(camObj);
    }

    // show progress icon.
    @Override
    public void showProgress() {
        // The blurred snapshot is shown behind the progress indicator, and the status text is
        // blanked until a new status arrives.
        loadSnapshot();
        cameraStatusTxt.setText("");
        cameraStatusTxt.setVisibility(View.INVISIBLE);
        circularProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void toggleAudioIcon(int icon) {
        ivAudio.setImageDrawable(ContextCompat.getDrawable(this, icon));
        // The audio bar is shown only with the speaker-on icon.
        audioBar.setVisibility(icon == R.drawable.speakeron_icn ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void toggleTalkBackIcon(int icon) {
        ivTalkBack.setImageDrawable(ContextCompat.getDrawable(this, icon));
        // Turning the mic on hides the audio bar. Turning it off leaves the bar as it was.
        if (icon == R.drawable.micon_icn) {
            audioBar.setVisibility(View.INVISIBLE);
        }
    }

    // Change HD Video streaming icon
    @Override
    public void toHDMode(boolean mode) {

        // GONE is kept once set. Only VISIBLE and INVISIBLE are switched here, so toggleLiveFeedUI
        // and onPause control whether the icon can appear at all.
        if (ivHd.getVisibility() != View.GONE) {
            ivHd.setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void closeActiveSocket() {
        closeSocket();
    }

    // dismiss progress icon.
    @Override
    public void dismissLoader() {
        // Posted to the UI thread, so camera callbacks from other threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circularProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The text is compared first, so each status change sets the background and tracks its
     * analytics event only once. The live funnel end event is sent only for a fresh connection,
     * and then its stored start time is cleared.
     */
    private void setCameraStatus(boolean isLive) {
        cameraStatusTxt.setVisibility(View.VISIBLE);
        if (isLive) {
            if (!cameraStatusTxt.getText().toString().equalsIgnoreCase(getString(R.string.camera_live))) {
                cameraStatusTxt.setText(getString(R.string.camera_live));
                cameraStatusTxt.setBackgroundResource(R.drawable.status_bg);
                // Track amplitude funnel events.
                if (cameraHandler.isFreshConnection()) {
                    AmplitudeEvents.getInstance().trackFunnelEndEventTime("VideoScreen_Live", "funnel_video_live");
                    getSharedPref().setLongValue("funnel_video_live", 0);
                    cameraHandler.setFreshConnection(false);
                }
            }
        } else {
            if (!cameraStatusTxt.getText().equals(getString(R.string.camera_offline))) {
                cameraStatusTxt.setText(getString(R.string.camera_offline));
                cameraStatusTxt.setBackgroundResource(R.drawable.status_offline_bg);
                AmplitudeEvents.getInstance().trackEvent("VideoScreen_Offline");
            }
        }
    }

    /**
     * Shows a single-OK dialog, only while the screen is visible. For status 10, OK just hides the
     * status box; for any other status, OK opens the wifi network selection.
     */
    private void prepareAlertDialog(final int camStatus, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
        alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (camStatus != 10) {
                            goBack();
                        } else {
                            CocoonLog.i("MAX_USER", "CONNECT_STATUS_EXCEED_MAX_USER");
                            showLiveStatusMsgBox(View.INVISIBLE);
                        }
                    }
                });
        alertDialogBuilder.setMessage(message);

        if (isActivityVisible) {
            alertDialogBuilder.show();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.closeTnSBtn:
                // Slides the tuning panel right by its own height and ends it GONE, then moves the
                // graph back to its resting position.
                animateViewOnX(tnsLayout, tnsLayout.getHeight(), true);
                animateGraph(0);
                break;

            case R.id.ivActivity:
                ActivityUtils.goToNextActivity(this, ActivityLogActivity.class, null, false);
                AmplitudeEvents.getInstance().trackEvent("VideoScreen_Activity_Clicked");
                // Track activity log
                Analytics.trackEvent("click_event", "btn_activity_log");
                break;

            case R.id.ivAudio:
                Analytics.trackEvent("click_event", "btn_audio");
                speakerClicked = true;
                Analytics.trackEvent("toggle_event", "toggle_audio");
                AmplitudeEvents.getInstance().trackEvent("VideoScreen_Speaker_Clicked");

                Analytics.getInstance(this).logEvent("click_event", "toggle_audio", null, "toggle_audio");
                // Makes sure the playback service is running before the controls are used. The
                // stored flag is then flipped against the current audio state: enabled audio
                // pauses, disabled audio plays.
                if (!isPlaybackServiceRunning(CocoonPlaybackService.class)) {
                    startPlaybackService();
                }
                RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                if (primaryActiveCamera != null) {
                    if (primaryActiveCamera.isAudioEnabled()) {
                        primaryActiveCamera.setWasAudioEnable(false);
                        primaryActiveCamera.save();
                        PlaybackControls.pauseControl(this);
                    } else {
                        primaryActiveCamera.setWasAudioEnable(true);
                        primaryActiveCamera.save();
                        PlaybackControls.playControl(this);
                    }
                }
                break;
            case R.id.ivNavButton:
                openNavDrawer();
                break;
            case R.id.ivTalkBack:
                Analytics.trackEvent("click_event", "btn_mic");
                Analytics.trackEvent("toggle_event", "toggle_talk_back");
                AmplitudeEvents.getInstance().trackEvent("VideoScreen_Mic_Clicked");
                Analytics.getInstance(this).logEvent("click_event", "toggle_talk_back", null, "toggle_talk_back");
                cameraHandler.changeTalkBackStatus();
                break;

            case R.id.offlineLearnMore:
                showOfflineDialog();
                break;

            case R.id.ivTnSTuning:
                Analytics.trackEvent("click_event", "btn_graph_settings");
                Analytics.trackEvent("click_event", "tune_tns");
                // Example: with a panel 1000 pixels high and density 2, the graph slides by -(460
                // - 150) = -310 pixels while the panel slides in.
                animateGraph((float) (tnsLayout.getHeight() * TNS_POPUP_HEIGHT_FACTOR));
                animateViewOnX(tnsLayout, 0, false);
                break;

            // These status views take their clicks and do nothing, so a tap on them does not fall
            // through to the full-screen toggle in default.
            case R.id.liveBreathingSearchView:
            case R.id.liveStatusMsgBox:
            case R.id.liveStatusMsg:
            case R.id.offlineOverlay:
                break;
            case R.id.llNavigationDrawer:
                closeNavDrawer();
                break;
            case R.id.startBreathingOption:
                // The label decides the action. "Start" resets the graph, shows "searching" and
                // sends a positive transition for state "A"; "stop" hides the graph, shows message
                // type 4 and sends a negative transition.
                if (startBreathingMonitor.getText().equals(getString(R.string.start_breathing_monitoring))) {
                    liveStatusInitiation();
                    chartConfig.resetGraphValues();
                    toggleBreathingMonitor(true);
                    bicPresenter.getStateTransitionResponse(true, "A", userInterventionNotification);
                } else {
                    lineChart.setVisibility(View.GONE);
                    showLiveStatusMsgBox(View.INVISIBLE);
                    updateLiveStatusMsg(4);
                    toggleBreathingMonitor(false);
                    bicPresenter.getStateTransitionResponse(false, "A", userInterventionNotification);
                }
                break;

            // default sits in the middle of the switch. Ids listed after it still match their own
            // labels, so only unlisted views such as the video and the chart toggle full screen.
            case R.id.babyNotInCribLayout:
            default:
                toggleLiveFeedUI();
                break;

            case R.id.tvSwitchToWifiNow:
                // Opens the wifi list with request code 118 and clears the setup flow type.
                showSwitchToWifiView(View.GONE);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromCameraSetupFlow", true);
                ActivityUtils.startActivityForResult(this, WifiListActivity.class, bundle, 118);
                getSharedPref().setIntValue("flowTypeCamSetup", -1);
                break;

            case R.id.tvContinueUsingEthernet:
                // Keeping ethernet clears the flow type and schedules the mount screen after
                // CAMERA_MOUNT_DELAY.
                showSwitchToWifiView(View.GONE);
                getSharedPref().setIntValue("flowTypeCamSetup", -1);
                cameraMountHandler = new Handler();
                cameraMountHandler.postDelayed(initiateCameraMountUI(), CAMERA_MOUNT_DELAY);
                break;

            case R.id.tvPrimaryAction:
                // Hides the alert and shows the status box again. A "dismiss" label stops there;
                // any other label restarts the status and sends a positive transition for the
                // alert's state.
                showUserInterventionAlert(View.GONE);
                showLiveStatusMsgBox(View.VISIBLE);
                if (!tvPrimaryAction.getText().equals(getString(R.string.dismiss))) {
                    liveStatusInitiation();
                    bicPresenter.getStateTransitionResponse(true, userInterventionNotification.getStateCode(), userInterventionNotification);
                }
                break;

            case R.id.tvSecondaryAction:
                showUserInterventionAlert(View.GONE);
                // The secondary action and the dismiss action both send a negative transition for
                // the alert's state; they differ only in the order of hiding and sending.
                bicPresenter.getStateTransitionResponse(false, userInterventionNotification.getStateCode(), userInterventionNotification);
                break;

            case R.id.tvDismissAction:
                bicPresenter.getStateTransitionResponse(false, userInterventionNotification.getStateCode(), userInterventionNotification);
                showUserInterventionAlert(View.GONE);
                break;
            case R.id.txtViewProfile:
                AmplitudeEvents.getInstance().trackEvent("Hamburg_View_Profile_Clicked");
                // Request code 112 is also used for every drawer destination.
                ActivityUtils.gotoStartActivityForResult(this, BabyProfileActivity.class, 112);
                closeNavDrawer();
                break;
        }
    }

    private void goBack() {
        // Used after connection failures to send the user to wifi network selection. This screen
        // is not finished.
        ActivityUtils.goToNextActivity(this, SelectWifiNetworkActivity.class, null, false);

    }

    private void closeSocket() {
        // Null-guarded so it can be called from any lifecycle point; the actual closing is done by
        // ChartConfig.
        if (chartConfig != null) {
            chartConfig.closeSocket();
        }
    }

    /**
     * Looks through all running services and compares class names, returning true on the first
     * match.
     */
    private boolean isPlaybackServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void startPlaybackService() {
        // The same intent is stored here, in AppController and through setPlaybackIntent, so other
        // parts can stop or reuse it.
        playBackIntent = new Intent(this, CocoonPlaybackService.class);
        playBackIntent.addCategory("playback");
        playBackIntent.setAction("start_audio_playback_service");
        appController.setPlaybackIntent(playBackIntent);
        startService(playBackIntent);

        setPlaybackIntent(playBackIntent);
    }

    @Override
    public void onSocketOpened() {
        // Arms the one-time breathing graph analytics event for this socket.
        isBreathingEventLogged = true;
    }


    @Override
    public void sendSocketData(String movementValues) {
        // Runs for every frame: the button flag is set and the counter reset before parsing. A
        // frame that fails to parse throws IOException, which is caught, so movement keeps the
        // previous frame.
        showMonitorButton = true;
        socketCounter = 0;
        ObjectMapper movementObjectMapper = new ObjectMapper();
        try {
            movement = movementObjectMapper.readValue(movementValues, Movement.class);
            // The receive time and the frame are handed to ChartConfig before any UI work.
            chartConfig.lastWebSocketReceivedTime = System.currentTimeMillis();
            chartConfig.setMovement(movement);
            CocoonLog.i("movement", movement.toString());

            runOnUiThread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
                public void run() {
                    // While the presenter asks for socket data to be ignored, frames still update
                    // ChartConfig but change nothing on screen.
                    if (!ignoreSocket) {

                        // Every frame may show an alert carried by the launch intent; the extra is
                        // removed after the first check.
                        showUserInterventionIntentAction();
                        if (userInterventionView.getVisibility() == View.VISIBLE) {
                            startBreathingMonitor.setVisibility(View.GONE);
                            showLiveStatusMsgBox(View.INVISIBLE);
                        } else {
                            toggleBreathingMonitor(true);
                            showLiveStatusMsgBox(View.VISIBLE);
                        }
                        setCirclesVisibility(View.VISIBLE);
                        animateBreathingCircle();

                        // A bad fps status means poor connectivity. The signal is marked lost and
                        // the circles are hidden, after being positioned above.
                        if (!movement.isFpsStatus()) {
                            isSignalAvailable = false;
                            chartConfig.setSignalAvailable(isSignalAvailable);
                            updateLiveStatusMsg(2);
                            setCirclesVisibility(View.INVISIBLE);
                        } else { // if fps status is good
                            if (movement.isSignalLock()) {

                                // send the software graph signal as true
                                isSignalAvailable = true;
                                chartConfig.setSignalAvailable(isSignalAvailable);
                                showLiveStatusMsgBox(View.INVISIBLE);
                                // Only non-zero rates are kept, so a zero frame leaves the last
                                // known rate in ChartConfig.
                                if (movement.getBreathsPerMin() != 0) {
                                    lastBPMReceived = movement.getBreathsPerMin();
                                    chartConfig.setLastBPMReceived(lastBPMReceived);
                                }
                                // States "D" and "F" draw the graph. If the graph was stopped, it
                                // is restarted with reset values and a new sine view, and any open
                                // alert is hidden.
                                if (movement.getStateData().getCode().equals("D") || movement.getStateData().getCode().equals("F")) {
                                    // start drawing graph
                                    chartConfig.setMonitoringState(true);
                                    if (chartConfig.isGraphStopped()) {
                                        chartConfig.stopDrawingGraph(false);
                                        chartConfig.resetGraphValues();
                                        chartConfig.initSineGraphView();
                                    }
                                    lineChart.setVisibility(showFeatures ? View.VISIBLE : View.GONE);

                                    if (isBreathingEventLogged) {
                                        AmplitudeEvents.getInstance().trackEvent("VideoScreen_Breathing_Graph");
                                        isBreathingEventLogged = false;
                                    }
                                    showUserInterventionAlert(View.GONE);

                                } else {
                                    // Locked signal with another state: the graph is hidden and
                                    // the state code decides the message.
                                    lineChart.setVisibility(View.GONE);
                                    updateUIForStatusCode();
                                }

                            } else {
                                // Without signal lock, the graph stops and is hidden, and the
                                // state code decides the message.
                                isSignalAvailable = false;
                                chartConfig.setSignalAvailable(isSignalAvailable);
                                chartConfig.setMonitoringState(false);
                                lineChart.setVisibility(View.GONE);
                                chartConfig.stopDrawingGraph(true);
                                updateUIForStatusCode();
                            }
                        }

                        // Runs last, so the button is placed against the final visibility of the
                        // graph and the status box.
                        positionMonitorButton();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void refreshSocket() {
    }

    @Override
    public void socketClosed() {
        // If the status already reads offline, only the "not reachable" message is shown.
        // Otherwise poor connectivity is shown and the socket is closed and opened again at once.
        CocoonLog.i("socket", "closed socketCounter" + socketCounter);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraStatusTxt.getText().toString().equalsIgnoreCase(getString(R.string.camera_offline))) {
                    updateLiveStatusMsg(1);
                    setCirclesVisibility(View.INVISIBLE);
                } else {
                    updateLiveStatusMsg(2);
                    setCirclesVisibility(View.INVISIBLE);
                    // Recreating websocket connection
                    AmplitudeEvents.getInstance().trackEvent("Restarting_Websocket");
                    closeSocket();

                    chartConfig.fetchLiveactivityData(getSocketUri(), LiveVideoActivity.this);
                    // Cleared because the graph event may fire again only after onSocketOpened
                    // sets the flag.
                    isBreathingEventLogged = false;
                }
            }
        });
    }

    @Override
    public void sendError(String msg) {
        // Stops the graph and shows the same messages as socketClosed, but does not reopen the
        // socket.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chartConfig.stopDrawingGraph(true);
                if (cameraStatusTxt.getText().toString().equalsIgnoreCase(getString(R.string.camera_offline))) {
                    updateLiveStatusMsg(1);
                    setCirclesVisibility(View.INVISIBLE);
                } else {
                    updateLiveStatusMsg(2);
                    setCirclesVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public String getSocketUri() {

        // Returns the socket base URL followed by the primary camera id, or null when there is no
        // primary camera.
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (primaryActiveCamera != null) {
            return Constants.SOCKET_URL + primaryActiveCamera.getCameraId();
        } else {
            return null;
        }
    }


    private void setBabyDropDown() {

        // Creates a new adapter on every call, so the list shows the latest activeBabies.
        associatedBabyAdapter = new AssociatedBabyAdapter(this, activeBabies, this);
        rvAssociatedBabyListing.setAdapter(associatedBabyAdapter);
    }

    private void openNavDrawer() {
        // Slides the drawer up to 0 and fades the shadow in over 500 ms.
        animateViewOnY(0);
        animateFadeInUI();
        Analytics.trackEvent("click_event", "hamburger_click");
    }

    private void animateFadeInUI() {
        llShadow.animate().alpha(1f)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    private void animateFadeOutUI() {
        llShadow.animate().alpha(0f)
                .setDuration(500)
                .setInterpolator(new AccelerateInterpolator()).start();
    }

    private void closeNavDrawer() {
        // Slides the drawer down by its own height and fades the shadow out.
        animateViewOnY(llNavigationDrawer.getHeight());
        animateFadeOutUI();
    }

    private void animateViewOnY(int height) {
        // Below API 15 the drawer is not moved at all.
        if (Build.VERSION.SDK_INT >= 15) {
            llNavigationDrawer.animate().translationY(height).setDuration(500).start();
        }

    }

    /**
     * The height argument is the target translationX. When opening, the view becomes visible as
     * the animation starts; when closing, it becomes GONE at the end. A view that is still GONE at
     * the end is made visible.
     */
    private void animateViewOnX(final View view, int height, final boolean closeTnS) {
        if (Build.VERSION.SDK_INT >= 15) {
            view.animate().translationX(height).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!closeTnS) {
                        view.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (view.getVisibility() == View.GONE) {
                        view.setVisibility(View.VISIBLE);
                    } else if (closeTnS) {
                        view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    private void animateGraph(float height) {
        // 0 moves the graph back; any other value slides it left by that amount minus
        // GRAPH_DISPLACEMENT_FACTOR in pixels.
        if (height == 0) {
            lineChart.animate().translationX(height).setDuration(500).start();
        } else {
            lineChart.animate().translationX(-(height - (GRAPH_DISPLACEMENT_FACTOR * screenDensity))).setDuration(500).start();
        }
    }

    private void recreateBabyMonitorUI() {
        // Clears the feed's overlays and closes the socket before a different camera is shown.
        startBreathingMonitor.setVisibility(View.GONE);
        socketContainer.setVisibility(View.GONE);
        setCirclesVisibility(View.GONE);
        closeSocket();
        cameraStatusTxt.setText("");
        cameraStatusTxt.setVisibility(View.INVISIBLE);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void OnNavItemClick(MenuModel menuModel) {
        // Titles are matched against string resources. Every match opens its screen with request
        // code 112, a title that matches none is only tracked, and the drawer closes in every
        // case.
        String itemName = menuModel.getTitle();
        if (itemName.equals(getString(R.string.video_story))) {
            AmplitudeEvents.getInstance().trackEvent("Hamburg_Swaddle_Clicked");
            ActivityUtils.gotoStartActivityForResult(this, VideoStoryActivity.class, 112);
        } else if (itemName.equals(getString(R.string.activity_log))) {
            AmplitudeEvents.getInstance().trackEvent("Hamburg_Activity_Clicked");
            ActivityUtils.gotoStartActivityForResult(this, ActivityLogActivity.class, 112);
        } else if (itemName.equals(getString(R.string.my_account))) {
            AmplitudeEvents.getInstance().trackEvent("Hamburg_Myaccount_Clicked");
            ActivityUtils.gotoStartActivityForResult(this, UserAccountActivity.class, 112);
        } else if (itemName.equals(getString(R.string.invitations))) {
            AmplitudeEvents.getInstance().trackEvent("Hamburg_Invitations_Clicked");
            ActivityUtils.gotoStartActivityForResult(this, PendingInviteActivity.class, 112);
        } else if (itemName.equals(getString(R.string.settings))) {
            AmplitudeEvents.getInstance().trackEvent("Hamburg_Settings_Clicked");
            ActivityUtils.gotoStartActivityForResult(this, NewSettingsActivity.class, 112);
        } else if (itemName.equals(getString(R.string.mounting_instructions))) {
            AmplitudeEvents.getInstance().trackEvent("Hamburger_Mounting_Instructions_Clicked");
            Bundle data = new Bundle();
            data.putBoolean("fromDrawerOrSettings", true);
            ActivityUtils.gotoStartActivityForResult(this, MountCameraActivity.class, data, 112);
        } else {
            AmplitudeEvents.getInstance().trackEvent("Hamburger_LiveStream_Clicked");
        }
        closeNavDrawer();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode only. The firmware results are stored for onGetVersion, a
        // switched baby clears the feed UI, and a back from wifi selection schedules the mount
        // screen.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("LiveScreen", "onActivityResult " + resultCode);

        if (resultCode == Constants.AppStateResultCode.BACK_SWITCH_WIFI_SELECTION) {
            cameraMountHandler = new Handler();
            cameraMountHandler.postDelayed(initiateCameraMountUI(), CAMERA_MOUNT_DELAY);
        } else if (resultCode == Constants.AppStateResultCode.FIRMWARE_FAILED_CHECK) {
            Log.d("LiveScreen", "FIRMWARE_FAILED_CHECK " + resultCode);

            cameraUpdateStatus = Constants.AppStateResultCode.FIRMWARE_FAILED_CHECK;
            if (data != null) {
                firmwareFailedReason = data.getStringExtra("firmware_failed_tag");
                lastUpdatedCameraId = data.getStringExtra("cameraId");
            }

        } else if (resultCode == Constants.AppStateResultCode.FIRMWARE_SUCCESS) {
            Log.d("LiveScreen", "FIRMWARE_SUCCESS " + resultCode);
            cameraUpdateStatus = Constants.AppStateResultCode.FIRMWARE_SUCCESS;

        } else if (resultCode == Constants.AppStateResultCode.SWITCH_BABY) {
            recreateBabyMonitorUI();
        }

    }

    @Override
    public void onItemClick(int adapterPosition, int primaryCameraId) {
    }

    @Override
    public void onItemClick(int adapterPosition, String cameraId) {
        // switch the live feed to the baby/camera picked from the listing
        recreateBabyMonitorUI();

        switchBaby(cameraId);
        setBabyOnWidget(activeBabies.get(adapterPosition), txtBabyName, ivCurrentBaby);
        activeBabies = getAssociatedBabyList();
        setBabyDropDown();
        // The graph is stopped, rebound, marked as running again and redrawn, so no data from the
        // old camera stays on it.
        chartConfig.stopDrawingGraph(true);
        resetGraph();
        chartConfig.stopDrawingGraph(false);
        chartConfig.initSineGraphView();
        prepareVideoStreaming();
        initiateCocoonFeatures();
        liveStatusInitiation();
        updateUserSession(cameraId);
        closeNavDrawer();
    }

    @Override
    public void onItemClick(int adapterPosition, int cameraId, RCameraObject camera) {
    }


    @Override
    public void onGetVersion(String str, String deviceId) {
        CocoonLog.i("onGetVersion", deviceId + " :called: " + str);
        final RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (primaryActiveCamera != null && primaryActiveCamera.getCameraId().equals(deviceId)
                && !TextUtils.isEmpty(str))

        {
            String previousVersion = primaryActiveCamera.getFirmWareVersion();
            CocoonLog.i("onGetVersion", "deviceId " + deviceId + " onGetVersion: current version:" + str);
            primaryActiveCamera.setFirmWareVersion(str);
            int firmwareVersionNumber = TextUtility.getFirmwareVersionNumber(primaryActiveCamera.getFirmWareVersion());
            CocoonLog.i("onGetVersion", "firmwareVersionNumber" + str);

            int availableFirmware = TextUtility.getFirmwareVersionNumber(getSharedPref().getStringValue("firmware_version"));
            boolean isUpdate = false;
            // Example: current 105 and available 110 set the flag; current 0 never does.
            if (str != null && (firmwareVersionNumber > 0 && availableFirmware > firmwareVersionNumber)) {
                isUpdate = true;
            }
            primaryActiveCamera.setIsUpdateAvailable(isUpdate);
            CocoonLog.i("onGetVersion", "isUpdateAvailable" + primaryActiveCamera.isUpdateAvailable());

            primaryActiveCamera.save();
            sendFirmwareUpdateNotification();
            menuAdapter.getIsUpdateAvailable(isUpdateAvailable());
            sendFirmwareStatusToServer(primaryActiveCamera.getCameraId(), primaryActiveCamera.getFirmWareVersion());
            // After a failed check for this camera, an update still being available means the
            // update failed, and the error is reported. Otherwise success is reported and, if the
            // screen is visible, a toast is shown.
            if (!TextUtils.isEmpty(lastUpdatedCameraId) && lastUpdatedCameraId.equalsIgnoreCase(deviceId) && cameraUpdateStatus == Constants.AppStateResultCode.FIRMWARE_FAILED_CHECK) {
                cameraUpdateStatus = -1;
                if (primaryActiveCamera.isUpdateAvailable()) {
                    CocoonLog.i("onGetVersion", "failed : reason > " + firmwareFailedReason + " " + str);
                    String firmWareFile = getSharedPref().getStringValue("firmware_file_name");
                    sendFirmwareErrorUpdateToServer(cameraHandler, firmwareFailedReason, firmWareFile);
                    AmplitudeEvents.getInstance().trackEvent("Firmware_Local_Update_Failed");
                    AmplitudeEvents.getInstance().trackEvent("Firmware_Backend_Update_Initiated");

                } else {
                    CocoonLog.i("onGetVersion", "success : " + str);
                    sendFirmwareSuccessUpdateToServer(lastUpdatedCameraId);
                    if (isActivityVisible) {
                        AmplitudeEvents.getInstance().trackFunnelEndEventTime("Firmware_Local_Update_Success", "funnel_firmware_update");
                        AmplitudeEvents.getInstance().trackFunnelEndEventTime("Firmware_Update_Completed_Successfully", "funnel_firmware_update");
                        getSharedPref().setLongValue("funnel_firmware_update", 0);
                        showFirmwareMsgToast(progressDialogUtility, getString(R.string.success), getString(R.string.firmware_update_success_msg));
                    }
                }
                lastUpdatedCameraId = null;
            } else if (!TextUtils.isEmpty(previousVersion) && !TextUtils.isEmpty(primaryActiveCamera.getFirmWareVersion())) {
                CocoonLog.i("onGetVersion", previousVersion + "success else: " + str);
                int newVersion = TextUtility.getFirmwareVersionNumber(primaryActiveCamera.getFirmWareVersion());
                int oldVersion = TextUtility.getFirmwareVersionNumber(previousVersion);
                CocoonLog.i("onGetVersion", oldVersion + " <:> " + newVersion);
                if (oldVersion < newVersion && isActivityVisible) {
                    AmplitudeEvents.getInstance().trackEvent("Firmware_Backend_Update_Success");
                    AmplitudeEvents.getInstance().trackEvent("Firmware_Update_Completed_Successfully");
                    showFirmwareMsgToast(progressDialogUtility, getString(R.string.success), getString(R.string.firmware_update_success_msg));
                }

            }
        }


        // An empty reply asks for the version again, but only when a positive firmware result code
        // is stored.
        if (TextUtils.isEmpty(str) && cameraUpdateStatus > 0) {
            cameraHandler.getCamObj().getVersionInfo();
        }
    }

    @Override
    public void onCameraConnected(CamObj camObj) {
        // Attaches the version listener if missing, then asks for the version, so onGetVersion
        // runs after each connection. Audio that was on before resumes through the playback
        // controls.
        if (cameraHandler.getCamObj().getVersionListener() == null) {
            CocoonLog.e("onGetVersion", "onGetVersion listerner null");
            cameraHandler.getCamObj().setVersionListener(this);
        }

        cameraHandler.getCamObj().getVersionInfo();
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (primaryActiveCamera != null && primaryActiveCamera.wasAudioEnable()) {
            cameraHandler.setAudioOn(false);
            PlaybackControls.playControl(this);
        }

    }

    @Override
    public void onCameraDisConnected(CamObj camObj) {
        // Marks the camera object as disconnected and pauses audio that was on.
        camObj.setConnected(false);
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (primaryActiveCamera != null && primaryActiveCamera.wasAudioEnable()) {
            cameraHandler.setAudioOn(true);
            PlaybackControls.pauseControl(this);
        }
    }


    @Override
    public void onCameraConnectionError() {
        CocoonLog.i("onCameraConnectionError", "Camera Disconnected");
    }

    @Override
    public void clearSnapShot() {
        runOnUiThread(new Runnable() {
            @Override
            @TargetApi(16)
            public void run() {
                videoView.setBackground(null);
                setCameraStatus(true);
            }
        });

    }

    @Override
    public void makeStatusLiveForcefully() {
        //Make status as live when we get positive confirmation
        if (!cameraStatusTxt.getText().equals(getString(R.string.camera_live))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCameraStatus(true);
                }
            });
        }
    }

    //on camera connected not called then reconnect the camera.
    Handler handler = new Handler();

    @Override
    public void reconnectCamera() {
        // Several calls may arrive before a reconnect runs; isReinitialized lets only the first
        // one schedule it. The flag is cleared by reinitializeCamera or by showCameraConnectionUI.
        CocoonLog.i("reconnectCamera", "reconnectCamera");
        if (!isReinitialized) { // if we are reinitializing camera ignore the second call to reinitialize.
            isReinitialized = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reinitializeCamera();
                }
            }, 10);
        }
    }

    private boolean isLiveStatusUpdateVisible() {
        return liveStatusMsgContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The frame handlers and updateLiveStatusMsg keep this in step with ChartConfig's copy.
     */
    boolean isSignalAvailable = false;

    private boolean isBreathingUiEnabled(String flag) {
        return appController.getSharedPrefManager().getBooleanValue(flag);
    }

    long graphUpdateTime = 10;
    double frequency = 0.0, lastBPMReceived = 0.0;
    double x = 0.0, t = 0.0, targetFrequency = 0.0;
    double lastTime = System.currentTimeMillis();
    LineData lineData = new LineData();

    BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    public void updateLiveStatusMsg(int msgType) {

        // Cleared even in full screen. The message itself is skipped in full screen so it cannot
        // cover the feed.
        showMonitorButton = false;
        if (!isFullScreenMode) {
            lineChart.setVisibility(View.GONE);
            liveLearnMoreLinkView.setVisibility(View.VISIBLE);
            learnMoreTxt.setText(getString(R.string.know_more));

            liveStatusMsgBoxView.setVisibility(View.GONE);
            liveSearchingBreathSignalView.setVisibility(msgType == 0 ? View.VISIBLE : View.GONE);
            showLiveStatusMsgBox(View.VISIBLE);
            positionMonitorButton();
            // Type 0 is "searching", 1 "not reachable", 2 "poor connectivity", 3 "hard time
            // breathing" and 4 "stopping". Types 1 and 2 also hide the monitor button, and every
            // type marks the signal as lost.
            switch (msgType) {
                case 0:
                    liveSearchingBreathSignalView.setVisibility(View.VISIBLE);
                    searchingBreathSignalText.setText(getString(R.string.searching_breathing_signal));
                    isSignalAvailable = false;
                    chartConfig.setSignalAvailable(isSignalAvailable);
                    break;
                case 1:
                    liveStatusMsgBoxView.setVisibility(View.VISIBLE);
                    startBreathingMonitor.setVisibility(View.GONE);
                    liveStatusImg.setImageResource(R.drawable.icon_cameranotreachable);
                    liveStatusText.setText(getString(R.string.cocoon_cam_not_reachable));

                    isSignalAvailable = false;
                    chartConfig.setSignalAvailable(isSignalAvailable);
                    break;
                case 2:
                    liveStatusMsgBoxView.setVisibility(View.VISIBLE);
                    liveStatusImg.setImageResource(R.drawable.icon_poorinternetconnectivity);
                    liveStatusText.setText(getString(R.string.live_status_poor_connectivity));
                    isSignalAvailable = false;
                    chartConfig.setSignalAvailable(isSignalAvailable);
                    startBreathingMonitor.setVisibility(View.GONE);
                    break;
                case 3:
                    liveStatusMsgBoxView.setVisibility(View.VISIBLE);
                    liveStatusImg.setImageResource(R.drawable.icon_nobreathingsignal);
                    liveStatusText.setText(getString(R.string.cocoon_cam_hard_time_breathing));
                    isSignalAvailable = false;
                    chartConfig.setSignalAvailable(isSignalAvailable);
                    break;
                case 4:
                    if (liveSearchingBreathSignalView != null) {
                        liveSearchingBreathSignalView.setVisibility(View.VISIBLE);
                        if (searchingBreathSignalText != null) {
                            searchingBreathSignalText.setText(getString(R.string.stopping_breathing_signal));
                        }
                    }
                    isSignalAvailable = false;
                    chartConfig.setSignalAvailable(isSignalAvailable);
                    break;
            }
            CocoonLog.i("updateLiveStatusMsg", isFullScreenMode + " :" + msgType + " : " + liveStatusMsgContainer.getVisibility());
        }
    }


    private void updateLiveStatusMsg(String message) {
        // Shows a state description sent by the camera, with line breaks added. State "E" gets the
        // no-breathing icon and state "J" gets a "contact us" link; every other state gets no icon
        // and no link.
        if (!isFullScreenMode) {
            lineChart.setVisibility(View.GONE);
            liveSearchingBreathSignalView.setVisibility(View.GONE);

            liveStatusMsgBoxView.setVisibility(View.VISIBLE);
            showLiveStatusMsgBox(View.VISIBLE);
            positionMonitorButton();
            statusMsgBuilder = null;
            statusMsgBuilder = new StringBuilder(message);
            // wrap the message at the first space after every TEXT_LENGHT characters
            int index = 0;
            // Example: a 90 character text with spaces at 38 and 80. The first search starts at 35
            // and finds 38; the next starts at 73 and finds 80. Both spaces become line breaks.
            while ((index = statusMsgBuilder.indexOf(" ", index + TEXT_LENGHT)) != -1) {
                statusMsgBuilder.replace(index, index + 1, "\n");
            }

            liveStatusText.setText(statusMsgBuilder.toString());
            if (movement.getStateData().getCode().equals("E")) {
                liveStatusImg.setImageResource(R.drawable.icon_nobreathingsignal);
            } else {
                liveStatusImg.setImageResource(0);
            }

            if (movement.getStateData().getCode().equals("J")) {
                liveLearnMoreLinkView.setVisibility(View.VISIBLE);
                learnMoreTxt.setText(getString(R.string.contact_us).toUpperCase());
                learnMoreArrow.setVisibility(View.INVISIBLE);
            } else {
                liveLearnMoreLinkView.setVisibility(View.GONE);
                learnMoreTxt.setText(getString(R.string.know_more));
                learnMoreArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showLiveStatusMsgBox(int visibility) {

        // keep it invisible in case userIntervention is open.
        if (userInterventionView.getVisibility() == View.VISIBLE) {
            liveStatusMsgContainer.setVisibility(View.INVISIBLE);
        } else {
            liveStatusMsgContainer.setVisibility(visibility);
        }
    }

    @Override
    public void onSwipeRight() {
        // A right swipe on the video opens the drawer, like the menu button.
        openNavDrawer();
    }


    private void doNotificationAction() {
        // Reads the notification extras once, in onCreate. A firmware notification opens the
        // account screen with the file name, but only when the intent action matches.
        shouldGoForFirmwareUpdate = getIntent().getBooleanExtra("firmware_update_available", false);
        firmwareVersionFileNameToUpdate = getIntent().getStringExtra("firmware_update_filename");
        activityLogState = getIntent().getIntExtra("activityLog", -1);
        gifImageUrl = getIntent().getStringExtra("gif_url");
        userInterventionNotification = (UserInterventionNotification) getIntent().getSerializableExtra("intervention");
        if (shouldGoForFirmwareUpdate) {
            if ("is_from_update_notification".equalsIgnoreCase(getIntent().getAction())) {
                Intent intent = new Intent(this, ClearNotificationService.class);
                intent.putExtra("ID", 200);
                startService(intent);
                Bundle bundle = new Bundle();
                bundle.putString("firmware_update_filename", firmwareVersionFileNameToUpdate);
                ActivityUtils.goToNextActivity(this, UserAccountActivity.class, bundle, false);
            }
            shouldGoForFirmwareUpdate = false;
        }

        // Values from 0 to 14 open the activity log with the value and the GIF URL. 101 opens the
        // video story screen and 102 the notification settings. Each value is reset after it is
        // used.
        if (activityLogState > -1 && activityLogState < 15) {
            CocoonLog.i("LiveVideo", "activityLogState:" + activityLogState);
            Bundle bundle = new Bundle();
            bundle.putInt("activityLog", activityLogState);
            bundle.putString("gif_url", gifImageUrl);
            ActivityUtils.goToNextActivity(this, ActivityLogActivity.class, bundle, false);
            activityLogState = -1;
            gifImageUrl = null;

        } else if (activityLogState == 101) {
            activityLogState = -1;
            ActivityUtils.goToNextActivity(this, VideoStoryActivity.class, null, false);
        } else if (activityLogState == 102) {
            activityLogState = -1;
            ActivityUtils.goToNextActivity(this, NotificationSettingActivity.class, null, false);
        }
    }

    public void showSwitchToWifiView(int visibility) {
        switchToWiFiView.setVisibility(visibility);
    }

    private void checkForCamSetupSteps() {
        // The ethernet flow shows the switch-to-wifi panel. Any other flow schedules the mount
        // screen after CAMERA_MOUNT_DELAY.
        if (getSharedPref().getIntValue("flowTypeCamSetup") == Constants.General.ETHERNET_FLOW) {
            showSwitchToWifiView(View.VISIBLE);
            AmplitudeEvents.getInstance().trackEvent("Switch_To_Wifi_Dialog");
        } else {
            cameraMountHandler = new Handler();
            cameraMountHandler.postDelayed(initiateCameraMountUI(), CAMERA_MOUNT_DELAY);
        }
    }

    private Runnable initiateCameraMountUI() {
        // Each call replaces the stored runnable, so onPause can only cancel the most recent one.
        cameraMountRunnable = new Runnable() {
            @Override
            public void run() {
                ActivityUtils.goToNextActivity(LiveVideoActivity.this, MountCameraActivity.class, null, false);
            }
        };
        return cameraMountRunnable;
    }

    private void showUserInterventionAlert(int visibility) {

        userInterventionView.setVisibility(visibility);
        // Showing the alert hides the monitor button, the graph and both status views, so nothing
        // competes with it.
        if (visibility == View.VISIBLE) {
            startBreathingMonitor.setVisibility(View.GONE);
            lineChart.setVisibility(View.GONE);
            liveStatusMsgBoxView.setVisibility(View.GONE);
            liveSearchingBreathSignalView.setVisibility(View.GONE);
            showLiveStatusMsgBox(View.INVISIBLE);
        }
    }

    private void setUserInterventionAlertInfo(UserInterventionNotification userInterventionAlertInfo) {

        // State "E" gets a single dismiss button. Other states get two buttons only when both
        // action texts are present; otherwise neither button group shows. A null alert changes
        // nothing.
        if (userInterventionAlertInfo != null) {
            twoButtonView.setVisibility(View.GONE);
            singleButtonView.setVisibility(View.GONE);
            String title = userInterventionAlertInfo.getTitle();

            tvAlertTitleMsg.setText(TextUtils.isEmpty(title) ? "" : title);
            tvAlertInfoMsg.setText(userInterventionAlertInfo.getAlert());

            if (userInterventionAlertInfo.getStateCode().equals("E")) {
                singleButtonView.setVisibility(View.VISIBLE);
                tvDismissAction.setText(getString(R.string.dismiss));
            } else if (!TextUtils.isEmpty(userInterventionAlertInfo.getPrimaryAction()) && !TextUtils.isEmpty(userInterventionAlertInfo.getSecondaryAction())) {
                twoButtonView.setVisibility(View.VISIBLE);

                tvSecondaryAction.setText(userInterventionAlertInfo.getSecondaryAction().toUpperCase());
                tvPrimaryAction.setText(userInterventionAlertInfo.getPrimaryAction().toUpperCase());
            }
        }
    }

    private void toggleBreathingMonitor(boolean isShow) {
        // Also passes the monitoring state to ChartConfig. The button shows only when no alert is
        // open and either the graph is visible or a frame set showMonitorButton. Its label and
        // background always follow isShow.
        chartConfig.setMonitoringState(isShow); // set the state accordingly
        if (userInterventionView.getVisibility() == View.VISIBLE) {
            startBreathingMonitor.setVisibility(View.GONE);
        } else {
            if (lineChart.getVisibility() == View.VISIBLE || showMonitorButton) {
                startBreathingMonitor.setVisibility(View.VISIBLE);
            } else {
                startBreathingMonitor.setVisibility(View.GONE);
            }

        }

        if (isShow) {
            startBreathingMonitor.setText(getString(R.string.stop_breathing_monitoring));
            startBreathingMonitor.setBackgroundResource(R.drawable.breathing_stop_button);
        } else {
            startBreathingMonitor.setText(getString(R.string.start_breathing_monitoring));
            startBreathingMonitor.setBackgroundResource(R.drawable.breathing_start_button);
        }
    }

    @Override
    public void storeStates(List<String> ignoredStates) {
        // The list is copied into shared preferences under "ignoredStates".
        getSharedPref().setList("ignoredStates", new ArrayList<String>(ignoredStates));

    }

    @Override
    public void ignoreSocketData(boolean ignore) {
        // Set by the presenter; sendSocketData checks it before changing the UI.
        ignoreSocket = ignore;
    }

    private boolean ignoreSocket;

    @Override
    public void onNotificationReceived(Context context, Intent intent) {
        // Alerts for cameras other than the primary one are only logged. For the primary camera
        // the alert is filled in, but it is shown only while the current frame's state matches the
        // alert's state. A sound named "none" plays nothing, "default" plays case_closed, and any
        // other name is used without ".wav".
        userInterventionNotification = (UserInterventionNotification) intent.getSerializableExtra("intervention");
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if (primaryActiveCamera != null) {
            String cameraId = primaryActiveCamera.getCameraId();
            if (userInterventionNotification.getDeviceID().equalsIgnoreCase(cameraId)) {
                setUserInterventionAlertInfo(userInterventionNotification);
                if (movement != null && movement.getStateData() != null && movement.getStateData().getCode().equals(userInterventionNotification.getStateCode())) {
                    if (!TextUtils.isEmpty(userInterventionNotification.getSound())
                            && !userInterventionNotification.getSound().equalsIgnoreCase(getString(R.string.none))) {
                        String soundFileName;
                        if (userInterventionNotification.getSound().equalsIgnoreCase(getString(R.string.defaultName))) {
                            soundFileName = getString(R.string.case_closed);
                        } else {
                            soundFileName = userInterventionNotification.getSound().replace(".wav", "");
                        }
                        playRawSound(soundFileName);
                    }
                    showUserInterventionAlert(View.VISIBLE);
                }
            } else {
                CocoonLog.i("onNotificationReceived", "CameraID is not primary so don't show it in app");
            }
        }
    }

    private void showUserInterventionIntentAction() {
        // Runs on every frame. The flag extra is removed afterwards, so the intent's alert is
        // tried against only one frame's state.
        if (getIntent() != null) {
            isUserInterventionAlert = getIntent().getBooleanExtra("isUserInterventionAlert", false);
            if (isUserInterventionAlert) {
                CocoonLog.i("UserInterventionInt", "isUserInterventionAlert" + isUserInterventionAlert);

                UserInterventionNotification userInterventionNotification = (UserInterventionNotification) getIntent().getSerializableExtra("intervention");

                if (userInterventionNotification != null &&
                        !TextUtils.isEmpty(userInterventionNotification.getStateCode()) &&
                        movement != null &&
                        movement.getStateData() != null
                        && !TextUtils.isEmpty(movement.getStateData().getCode())) {

                    if (movement.getStateData().getCode().equals(userInterventionNotification.getStateCode())) {
                        CocoonLog.i("UserInterventionInt", "State Matched :" + movement.getStateData().getCode());
                        setUserInterventionAlertInfo(userInterventionNotification);
                        showUserInterventionAlert(View.VISIBLE);
                    } else {
                        CocoonLog.i("UserInterventionInt", "State Not Matched :" + movement.getStateData().getCode());
                    }
                }
            }
            getIntent().removeExtra("isUserInterventionAlert");
        }
    }

    private void setCirclesVisibility(int visibility) {
        // Any value other than VISIBLE, and VISIBLE while showFeatures is false, makes all three
        // circles GONE.
        if (showFeatures && visibility == View.VISIBLE) {
            breathingCircle1.setVisibility(View.VISIBLE);
            breathingCircle2.setVisibility(View.VISIBLE);
            breathingCircle3.setVisibility(View.VISIBLE);
        } else {
            breathingCircle1.setVisibility(View.GONE);
            breathingCircle2.setVisibility(View.GONE);
            breathingCircle3.setVisibility(View.GONE);
        }

    }

    private void checkForSocketState() {
        // if userInterventionMode is visible and it was for some other state, then dismiss it.
        if (userInterventionView.getVisibility() == View.VISIBLE && movement.getStateData() != null && !movement.getStateData().getCode().equals(userInterventionNotification.getStateCode())) {
            showUserInterventionAlert(View.GONE);
        }
    }

    private void positionMonitorButton() {
        // A visible graph, or a status box that is not hidden, places the button left of the
        // status box. A shown button with the status box hidden moves it to the right edge.
        if (lineChart.getVisibility() == View.VISIBLE) {
            ((RelativeLayout.LayoutParams) startBreathingMonitor.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.liveStatusMsg);
            ((RelativeLayout.LayoutParams) startBreathingMonitor.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            startBreathingMonitor.setLayoutParams((RelativeLayout.LayoutParams) startBreathingMonitor.getLayoutParams());
        } else if (startBreathingMonitor.getVisibility() == View.VISIBLE && liveStatusMsgContainer.getVisibility() != View.VISIBLE) {

            ((RelativeLayout.LayoutParams) startBreathingMonitor.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            startBreathingMonitor.setLayoutParams((RelativeLayout.LayoutParams) startBreathingMonitor.getLayoutParams());
        } else {
            ((RelativeLayout.LayoutParams) startBreathingMonitor.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.liveStatusMsg);
            ((RelativeLayout.LayoutParams) startBreathingMonitor.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            startBreathingMonitor.setLayoutParams((RelativeLayout.LayoutParams) startBreathingMonitor.getLayoutParams());
        }
    }

    // update UI based on status code
    private void updateUIForStatusCode() {
        // Every state other than "D" or "F" rebinds the graph. States B, C, G, H, J and E then
        // show the camera's description, with the monitor button set to "start" for B and C and to
        // "stop" for the rest. Other states hide the status box, and "A" sets the button to
        // "start".
        if (!movement.getStateData().getCode().equals("D") && !movement.getStateData().getCode().equals("F")) {
            resetGraph();
        }
        if (movement.getStateData().getCode().equals("B") || movement.getStateData().getCode().equals("C") ||
                movement.getStateData().getCode().equals("G") || movement.getStateData().getCode().equals("H") ||
                movement.getStateData().getCode().equals("J") || movement.getStateData().getCode().equals("E")) {
            // Reset the graph for states that show a status message
            resetGraph();
            if (movement.getStateData().getCode().equals("B") || movement.getStateData().getCode().equals("C")) {
                toggleBreathingMonitor(false);
            } else {
                toggleBreathingMonitor(true);
            }
            updateLiveStatusMsg(movement.getStateData().getDescription());
        } else {
            showLiveStatusMsgBox(View.GONE);
            if (movement.getStateData().getCode().equals("A")) {
                toggleBreathingMonitor(false);
            }
        }
        checkForSocketState();
    }

    /**
     * Deletes each file in activityDir, then the directory. A null listing is skipped, so a
     * missing directory does not throw.
     */
    private void clearAppStorage() {
        ContextWrapper cw = new ContextWrapper(this);
        File dir = cw.getDir("activityDir", Context.MODE_PRIVATE);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File fileToDelete : files) {
                fileToDelete.delete();
            }

        }
        dir.delete();
    }

    @Override
    public void tryConnectingCamera() {
        // Goes through the same isReinitialized guard as the camera handler's own reconnect
        // requests.
        reconnectCamera();
    }
}
