/*
 * Base screen class for the app's activities, with lifecycle hooks, UI helpers, camera-database
 * queries and server calls. On each resume it refreshes the latest firmware info and the S3
 * client. Pause and resume together log background and foreground events: onPause stores the
 * result of isApplicationSentToBackground in isInBackground, and onResume reads it. The helpers
 * read the local RCameraObject table to build baby lists, the nav header and drawer items. The
 * "firmware_version" preference links getLatestFirmware, which writes it, to isUpdateAvailable,
 * which compares cameras against it. The static playbackIntent is shared by every instance, and
 * mediaPlayer is shared between playRawSound and onStop.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsSpaceModel;
import fenviza.wearlesstech.com.fenviza.models.appupgrademodel.AppUpgradeModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareErrorRequest;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareResponse;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareSuccessRequest;
import fenviza.wearlesstech.com.fenviza.models.sessionupdatemodel.SessionUpdateRequestModel;
import fenviza.wearlesstech.com.fenviza.models.sessionupdatemodel.SessionUpdateResponseModel;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.CameraHandler;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.FirmwareUpdateScheduler;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.TextUtility;
import fenviza.wearlesstech.com.fenviza.utility.VerticalTextView;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.BaseView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.APIError;
import fenviza.wearlesstech.com.fenviza.webservices.ErrorUtils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements Picasso's Callback itself, so this activity can be passed as a load callback whose
 * onSuccess and onError both hide the progressDialog view.
 */
public class BaseActivity extends AppCompatActivity implements BaseView, Callback {

  /**
   * Assigned by the setToolBar overloads from R.id.toolbar and then installed as the support
   * action bar.
   */
  protected Toolbar toolbar;
  /**
   * Set by onBackPressed when the back press is judged to close the app; while it is true, onPause
   * logs no background event.
   */
  private boolean isAppClosed;
  /**
   * Written as a side effect of isApplicationSentToBackground during onPause and read in the next
   * onResume, so the foreground event fires at most once per return from background.
   */
  private boolean isInBackground;
  /**
   * Static, so an intent stored by one activity can be read by any other BaseActivity; appRestart
   * uses it to stop the playback service.
   */
  private static Intent playbackIntent;
  /**
   * Number of tasks requested in checkForLastActivity, although only the first entry of the
   * returned list is read.
   */
  private int MAX_RUNNING_TASK = 7;
  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so the stored firmware version and file name are refreshed each time
    // any screen returns to the front.
    getLatestFirmware();
    AppController.appIsInBackground(false);
    AWSUtils.getInstance().getS3Client(this);
    // True only if the previous onPause found no foreground process of this package, so moving
    // between this app's own activities does not log the event.
    if (isInBackground) {
      AmplitudeEvents.getInstance().trackEvent("App_In_Foreground");
      isInBackground = false;
    }
  }


  @Override
  protected void onPause() {
    super.onPause();
    AppController.appIsInBackground(true);
    // isApplicationSentToBackground is evaluated first and always updates isInBackground, even
    // when isAppClosed is already true.
    if (isApplicationSentToBackground() && !isAppClosed) {
      AmplitudeEvents.getInstance()
          .trackEvent("App_In_Background");
    }
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Stops and releases only a player that playRawSound left playing; a player in a bad state
    // throws IllegalStateException, and the reference is then dropped so no later call touches it.
    try {
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      }
    } catch (IllegalStateException e) {
      mediaPlayer = null;
    }

  }

  @Override
  public void onBackPressed() {
    // super runs first, so the activity is already finishing before the funnel and close checks
    // below run.
    super.onBackPressed();

    // The three funnel values are reset to 0 only when leaving LiveVideoActivity with a primary
    // camera whose audio is disabled; in every other case isAppAboutToClose decides whether this
    // back press closes the app.
    RCameraObject camera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();

    if (camera != null // Reset funnel on back pressed only when audio is disable
        && !camera.isAudioEnabled()
        && this instanceof LiveVideoActivity) {
      AmplitudeEvents.getInstance().trackEvent("App_Closed");
      getSharedPref().setLongValue(
          "funnel_video_live", 0);
      getSharedPref().setLongValue(
          "funnel_setup_started", 0
      );
      getSharedPref().setLongValue(
          "funnel_firmware_update", 0
      );

      isAppClosed = true;
    } else {
      if (isAppAboutToClose())
        isAppClosed = true;
    }




  }

  /**
   * Assumes background, then clears that if this package is found in the foreground. From Lollipop
   * on it scans the running processes for one with FOREGROUND importance whose pkgList contains
   * this package. Older versions check whether the top activity of the most recent task belongs to
   * this package. The result is stored in isInBackground as well as returned.
   */
  public boolean isApplicationSentToBackground() {
    isInBackground = true;
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
      if (runningProcesses != null)
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {

          if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            for (String activeProcess : processInfo.pkgList) {
              if (activeProcess.equals(getPackageName())) {
                isInBackground = false;
                // Leaves only the inner package loop; the outer loop keeps scanning, but
                // isInBackground cannot be set back to true.
                break;
              }
            }
          }
        }
    } else {
      List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
      if (taskInfo != null && !taskInfo.isEmpty()) {
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        if (componentInfo.getPackageName().equals(getPackageName())) {
          isInBackground = false;
        }
      }
    }

    return isInBackground;
  }


  /**
   * True when the front task holds exactly one activity and that activity is this class, so
   * finishing it leaves the task empty; only the first of up to 10 tasks is inspected.
   */
  public boolean isAppAboutToClose() {
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(10);

    boolean stateCheck = false;
    if (taskList != null && taskList.size() > 0 && taskList.get(0).numActivities == 1
        && taskList.get(0).topActivity.getClassName().equals(getClass().getName())) {
      stateCheck = true;
    }
    return stateCheck;
  }

  public void setStatusBar() {
    Window window = getWindow();
    // Drawing the system bar backgrounds and clearing translucency are both needed for the status
    // bar colour below to show.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
  }

  public void setToolBar(String setTitle, int drawable) {
    setToolBar(setTitle, false, null, drawable);
  }

  /**
   * With back navigation on, the back_btn icon is shown and the click goes to
   * getNavigationOnClickListener. Otherwise a drawable of -1 removes the navigation icon and any
   * other value is used as the icon resource id. The layout must contain R.id.toolbar holding a
   * TextView R.id.screenTitle. The built-in title is hidden in every case, and a non-null setTitle
   * goes into that custom view.
   */
  public void setToolBar(String setTitle, boolean setBackNav,
                         Class goTo, int drawable) {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (setBackNav) {
      toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.back_btn));

      toolbar.setNavigationOnClickListener(getNavigationOnClickListener());
    } else {

      if (drawable == -1) {
        toolbar.setNavigationIcon(null);
      } else {
        toolbar.setNavigationIcon(drawable);
      }
    }
    if (setTitle != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      ((TextView) toolbar.findViewById(R.id.screenTitle)).setText(setTitle);
    } else {

      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
  }

  /**
   * Builds the toolbar the same way as the four-argument form.
   */
  public void setToolBar(String setTitle, boolean setBackNav, Class goTo, int drawable,
                         boolean showNextBtn, String nextTitle) {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (setBackNav) {
      toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.back_btn));

      toolbar.setNavigationOnClickListener(getNavigationOnClickListener());

    } else {

      if (drawable == -1) {
        toolbar.setNavigationIcon(null);
      } else {
        toolbar.setNavigationIcon(drawable);
      }
    }
    if (setTitle != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      ((TextView) toolbar.findViewById(R.id.screenTitle)).setText(setTitle);
    } else {

      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
  }

  @NonNull
  protected View.OnClickListener getNavigationOnClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    };
  }

  public void setToolBar(String setTitle, boolean setBackNav) {
    // Passes -1, so when back navigation is off the toolbar shows no navigation icon.
    setToolBar(setTitle, setBackNav, null, -1);
  }


  public void onBackNavigation() {
    onBackPressed();
  }


  public void hideSoftKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the view's application window token, so the view has to be attached to a window for the
    // keyboard to be hidden.
    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
  }


  @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
  public void toggleNavBar(boolean visible) {
    View decorView = getWindow().getDecorView();
    // visible clears all flags; otherwise the navigation and status bars are hidden in sticky
    // immersive mode, where a swipe shows them only for a moment.
    int uiOptions = visible ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    decorView.setSystemUiVisibility(uiOptions);
  }

  /**
   * Same single-activity test as isAppAboutToClose, made on the first of up to MAX_RUNNING_TASK
   * tasks.
   */
  public boolean checkForLastActivity() {
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(MAX_RUNNING_TASK);
    boolean status = taskList.get(0).numActivities == 1 && taskList.get(0).topActivity
        .getClassName().equals(this.getClass().getName());

    return status;
  }

  /**
   * Collects cameras that are accepted but not currently active, the candidates a user can switch
   * to, as BabyModels of baby name, image URL and camera id; no matching rows give an empty list.
   */
  public List<BabyModel> getAssociatedBabyList() {
    List<BabyModel> babyModelList = new ArrayList<>();
    Iterator<RCameraObject> rCameraObjectList = RCameraObject
        .findAsIterator(RCameraObject.class, "is_accepted = ? and is_active= ?", "1", "0");
    RCameraObject activeCam;
    while (rCameraObjectList.hasNext()) {

      activeCam = rCameraObjectList.next();
      babyModelList.add(new BabyModel(activeCam.getBabyName(), activeCam.getBabyImgUrl(), activeCam
          .getCameraId()));
    }

    return babyModelList;
  }

  /**
   * Counts accepted cameras whatever their active state, so two accepted rows are enough to return
   * true.
   */
  public boolean userHasMultipleCams() {
    boolean multipleCams = false;
    List<RCameraObject> rCameraObjects = RCameraObject
        .find(RCameraObject.class, "is_accepted = ?", "1");
    if (rCameraObjects.size() > 1) {
      multipleCams = true;
    }
    return multipleCams;
  }

  public void setPlaybackIntent(Intent intent) {
    BaseActivity.playbackIntent = intent;
  }

  public Intent getPlaybackIntent() {
    return playbackIntent;
  }

  /**
   * Reports cameraID as the last active device, with a fixed version string and build number, and
   * sends the stored auth token. A response without a body goes to handleErrorResponse, where a
   * 401 restarts the app. Network failures are ignored.
   */
  public void updateUserSession(String cameraID) {

    SessionUpdateRequestModel sessionUpdateRequestModel = new SessionUpdateRequestModel();
    sessionUpdateRequestModel.setLastActiveDevice(cameraID);
    String version = "3.7.8";
    sessionUpdateRequestModel.setVersionNumber(version);
    sessionUpdateRequestModel.setBuildNumber(62);

    Call<SessionUpdateResponseModel> sessionUpdateResponseModelCall = APIConnector.getConnector()
        .updateSession(sessionUpdateRequestModel, getSharedPref().getStringValue("authToken"), cameraID);

    sessionUpdateResponseModelCall.enqueue(new retrofit2.Callback<SessionUpdateResponseModel>() {
      @Override
      public void onResponse(
          Call<SessionUpdateResponseModel> call, Response<SessionUpdateResponseModel> response) {
        if (response.body() == null) {
          handleErrorResponse(response);
        }
      }

      @Override
      public void onFailure(Call<SessionUpdateResponseModel> call, Throwable t) {
      }
    });
  }

  /*
  Function that switches the selected baby camera of user.
   */
  public void switchBaby(String camId) {
    CameraHandler cameraHandler = ((AppController) getApplicationContext()).getCameraHandler();
    // The current stream is stopped before anything changes, then the first entry of the handler's
    // camera array is dropped; for example, [A, B] becomes [B].
    cameraHandler.stopAndDisConnectCamera();
    try {
      cameraHandler.setCameraObjs(ArrayUtils.remove(cameraHandler.getCamObjs(), 0));
    } catch (IndexOutOfBoundsException indexOutOfBound) {
      indexOutOfBound.printStackTrace();
    }
    // The active flags are swapped only if some camera other than camId is active. Selecting the
    // camera that is already active changes nothing in the database. Every other active row is
    // switched off.
    List<RCameraObject> activeCameras = RCameraObject.find(RCameraObject.class, "is_active = ? and camera_id != ?", "1", camId);
    if (!activeCameras.isEmpty()) {
      for (RCameraObject oldCamera : activeCameras) {
        oldCamera.setActive(false);
        oldCamera.save();
      }
      RCameraObject switchedCam = RCameraObject.find(RCameraObject.class, "camera_id = ?", camId).get(0);
      switchedCam.setActive(true);
      switchedCam.save();
    }
  }

  /**
   * Fills the nav header from the primary active camera through setCurrentBabyProfileOnNav.
   */
  public void setBabyOnWidget(BabyModel currentBaby, TextView babyName, ImageView babyImage) {
    //Get active baby details for widget
    setCurrentBabyProfileOnNav();

  }

  /**
   * The layout must provide the nav header views looked up here. With a primary camera, a
   * placeholder icon is shown first. A non-empty image URL makes the file download from S3 and
   * then load with Picasso, with the progress bar shown meanwhile. Without a camera, the image is
   * hidden and the text switches to the no-camera and view-home strings.
   */
  public void setCurrentBabyProfileOnNav() {
    RCameraObject currentCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
    RelativeLayout rlNavBabyImage = (RelativeLayout) findViewById(R.id.rlNavBabyImage);
    ImageView imgNavBabyPickView = (ImageView) findViewById(R.id.ivNavBabyImage);
    TextView txtViewProfile = (TextView) findViewById(R.id.txtViewProfile);
    TextView tvNavBabyName = (TextView) findViewById(R.id.txtNavBabyName);
    ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressDialog);
    if (currentCamera != null) {
      rlNavBabyImage.setVisibility(View.VISIBLE);
      txtViewProfile.setVisibility(View.VISIBLE);
      txtViewProfile.setText(getString(R.string.view_profile));
      tvNavBabyName.setVisibility(View.VISIBLE);
      String babyImgUrl = currentCamera.getBabyImgUrl();
      imgNavBabyPickView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baby_switching_colored));
      if (!TextUtils.isEmpty(babyImgUrl)) {
        progressBar.setVisibility(View.VISIBLE);
        // Takes the text after the last '/'; for a URL ending in /photo.png, imageName is
        // photo.png. A URL without '/' gives lastIndexOf -1, so the whole string is kept.
        final String imageName = babyImgUrl.substring(babyImgUrl.lastIndexOf('/')
            + 1, babyImgUrl.length());
        String bucketName = CocoonUtils.getBucketName(babyImgUrl);
        if (bucketName != null) {
          AWSUtils.getInstance()
              .getImageFromBucket(this, bucketName, "BabyBucket/" + imageName, new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                  if (state == TransferState.COMPLETED) {
                    ContextWrapper cw = new ContextWrapper(BaseActivity.this);
                    // After the transfer completes, the image is loaded from the file of the same
                    // name in the app-private activityDir directory, and getCallbacks hides the
                    // progress bar once loading ends.
                    Picasso.with(BaseActivity.this)
                        .load(new File(cw.getDir("activityDir", Context.MODE_PRIVATE).getAbsolutePath(), imageName))
                        .placeholder(R.drawable.ic_baby_switching_colored).into(imgNavBabyPickView, getCallbacks(progressBar));
                  } else if (state == TransferState.FAILED) {
                    // A failed transfer only hides the progress bar; the placeholder icon set
                    // earlier stays.
                    progressBar.setVisibility(View.GONE);
                  }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {

                }
              }, imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length()));
        }
      } else {
        progressBar.setVisibility(View.GONE);
      }
      tvNavBabyName.setText(currentCamera.getBabyName());
    } else {
      tvNavBabyName.setVisibility(View.VISIBLE);
      txtViewProfile.setVisibility(View.VISIBLE);
      rlNavBabyImage.setVisibility(View.GONE);
      tvNavBabyName.setText(getString(R.string.no_camera_added));
      txtViewProfile.setText(getString(R.string.view_home));
    }
  }

  /**
   * Hides the progress bar on success and on error alike, so the spinner stops whatever the load
   * result.
   */
  private Callback getCallbacks(final ProgressBar progressBar) {
    return new com.squareup.picasso.Callback() {
      @Override
      public void onSuccess() {
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onError() {
        progressBar.setVisibility(View.GONE);
      }
    };
  }

  /**
   * When this is the only activity in its task, it opens LiveVideoActivity so the user does not
   * leave the app; otherwise finishing returns to the previous screen.
   */
  public void gotoLiveFeed() {
    boolean checkForLastActivity = checkForLastActivity();
    if (checkForLastActivity) {
      ActivityUtils.goToNextActivity(this, LiveVideoActivity.class, null, true);
    } else
      finish();
  }

  public void gotoScreen(Class goTo) {
    // A null class does nothing.
    if (goTo != null)
      ActivityUtils.goToNextActivity(this, goTo, null, true);
  }




  /**
   * Opens the login screen, then clears every preference. isWalkThroughDone is set back to true
   * afterwards because clearing removes it too.
   */
  public void restartAppFromLogin(SharedPreferenceManager sharedPreferenceManager) {
    ActivityUtils.goToNextActivity(this, SocialLoginSignupActivity.class);
    sharedPreferenceManager.clearSharedPreference();
    sharedPreferenceManager.setBooleanValue("isWalkThroughDone", true);
    finish();
  }

  /**
   * The error body is parsed before the status is checked. A 401 shows the authentication message
   * and calls appRestart; any other code shows the server's error message.
   */
  public void handleErrorResponse(Response response) {
    APIError error = ErrorUtils.parseError(response);
    switch (response.code()) {
      case 401:
        Toast.makeText(this, getString(R.string.authentication_error), Toast.LENGTH_SHORT).show();
        appRestart();
        break;
      default:
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        break;
    }

  }


  @Override
  public SharedPreferenceManager getSharedPref() {
    // Every preference read and write in this class goes through this accessor, except
    // playNotificationSound, which uses the application context.
    return SharedPreferenceManager.getInstance(this);
  }

  @Override
  public void showProgressDialog() {

  }

  @Override
  public void dismissProgressDialog() {

  }

  @Override
  public void appRestart() {
    // Teardown runs in this order: notifications are cancelled, the firmware scheduler is stopped,
    // the playback service is stopped if an intent was stored, any open LiveVideoActivity is
    // finished and the snapshot is deleted. Only then does the app move to the login screen.
    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    manager.cancelAll();
    new FirmwareUpdateScheduler(getApplicationContext()).cancelScheduler();
    getSharedPref().setBooleanValue("is_update_scheduler_set", false);
    if (getPlaybackIntent() != null){
      stopService(getPlaybackIntent());
    }
    if (LiveVideoActivity.thisActivity != null) {
      LiveVideoActivity.thisActivity.finish();
    }
    ((AppController) getApplicationContext()).deleteSnapshot();
    ActivityUtils.goToNextActivity(this, SocialLoginSignupActivity.class, null, true);
    finish();
    // Preferences are cleared last, then isWalkThroughDone is written back; the earlier
    // is_update_scheduler_set write is also removed by the clear.
    getSharedPref().clearSharedPreference();
    getSharedPref().setBooleanValue("isWalkThroughDone", true);
  }

  @Override
  public void handleErrorResponseCall(Response response) {
  }

  @Override
  public void showToast(String msg) {
    // String messages use the short duration, while resource-id messages below use the long one.
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showToast(int msg) {
    Toast.makeText(this, getString(msg), Toast.LENGTH_LONG).show();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the base context with Calligraphy so custom fonts apply to the views this activity
    // inflates.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Builds eight entries in display order: three camera items, a SettingsSpaceModel spacer, then
   * four account and settings items. The three camera items are disabled when there is no primary
   * active camera. The other four are always enabled, and My Account also carries the
   * isUpdateAvailable flag.
   */
  public ArrayList<Object> getNavDrawerItemsList() {
    ArrayList<Object> navDrawerList = new ArrayList<>();

    RCameraObject camera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();

    boolean isDisabled = false;

    if (camera == null) {
      isDisabled = true;
    }

    navDrawerList.add(new MenuModel(getString(R.string.cocoon_cam_live),
        ContextCompat.getColor(this, R.color.colorPrimary), isDisabled));

    navDrawerList.add(new MenuModel(getString(R.string.video_story),
        ContextCompat.getColor(this, R.color.colorPrimary), isDisabled));

    navDrawerList.add(new MenuModel(getString(R.string.activity_log),
        ContextCompat.getColor(this, R.color.colorPrimary), isDisabled));


    navDrawerList.add(new SettingsSpaceModel());

    navDrawerList.add(new MenuModel(getString(R.string.mounting_instructions),
        ContextCompat.getColor(this, R.color.primaryTextColor), false));

    navDrawerList.add(new MenuModel(getString(R.string.invitations),
        ContextCompat.getColor(this, R.color.primaryTextColor), false));

    navDrawerList.add(new MenuModel(getString(R.string.my_account),
        ContextCompat.getColor(this, R.color.primaryTextColor), isUpdateAvailable(),
        false));

    navDrawerList.add(new MenuModel(getString(R.string.settings),
        ContextCompat.getColor(this, R.color.primaryTextColor), false));

    return navDrawerList;
  }

  /**
   * Picasso callback for loads that pass this activity; both outcomes hide the progressDialog
   * view.
   */
  @Override
  public void onSuccess() {
    findViewById(R.id.progressDialog).setVisibility(View.GONE);
  }

  @Override
  public void onError() {
    findViewById(R.id.progressDialog).setVisibility(View.GONE);
  }

  /**
   * Checks each primary camera row that has a firmware version. It returns true at the first one
   * whose parsed version is positive and lower than the parsed "firmware_version" preference; for
   * example, a camera at 120 against a stored 125 gives true. Rows with a parsed value of 0 or
   * less are never flagged.
   */
  public boolean isUpdateAvailable() {
    List<RCameraObject> rCameraObjects = RCameraObject
        .find(RCameraObject.class, "is_primary=?", "1");
    for (RCameraObject rCameraObject : rCameraObjects) {
      if (rCameraObject == null || rCameraObject.getFirmWareVersion() == null)
        continue;

      int firmwareVersionNumber = TextUtility
          .getFirmwareVersionNumber(rCameraObject.getFirmWareVersion());
      int availableFirmware = TextUtility
          .getFirmwareVersionNumber(getSharedPref().getStringValue("firmware_version"));
      if (firmwareVersionNumber > 0
          && availableFirmware > firmwareVersionNumber) {
        Log.d("@@Base", " " + firmwareVersionNumber);
        return true;
      }
    }
    return false;
  }


  public void loadGIF(int id, ImageView imageView) {
    RequestOptions requestOptions = new RequestOptions();
    // Disk caching is turned off, so the GIF is decoded from the resource on each load.
    requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
    RequestBuilder<GifDrawable> requestBuilder =
        Glide.with(this).asGif().apply(requestOptions)
            .listener(new RequestListener<GifDrawable>() {
              @Override
              public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                CocoonLog.e("RequestListener", "onLoadFailed");
                // Returning false in both callbacks lets Glide go on with its normal handling of
                // the target; failures are only logged.
                return false;
              }

              @Override
              public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
              }
            });
    requestBuilder.load(id).into(imageView);
  }

  /**
   * Compares the root activity of the front task with the given class name.
   */
  public boolean isActivityBase(String activityClass) {
    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
    return taskList.get(0).baseActivity.getClassName().equals(activityClass);
  }

  public void sendFirmwareErrorUpdateToServer(CameraHandler cameraHandler, String message,
                                              String firmwareFile) {
    CocoonLog.d("sendFirmwareError", "sendFirmwareErrorUpdateToServer");

    FirmwareErrorRequest firmwareErrorRequest = new FirmwareErrorRequest();
    // The device id comes from the handler's current camera object and is passed twice, in the
    // request body and as the last argument of the call.
    firmwareErrorRequest.setDeviceId(cameraHandler.getCamObj().getDid());
    firmwareErrorRequest.setFirmwareName(firmwareFile);
    firmwareErrorRequest.setErrorReason(message);
    String authToken = getSharedPref().getStringValue("authToken");
    APIConnector.getConnector().sendFirmwareError(firmwareErrorRequest, authToken,
        cameraHandler.getCamObj().getDid()).enqueue(getCallback());
  }



  public void sendFirmwareSuccessUpdateToServer(String lastUpdateCameraId) {
    CocoonLog.d("sendFirmwareSuccess", "sendFirmwareUpdateToServer");

    FirmwareSuccessRequest firmwareSuccessRequest = new FirmwareSuccessRequest();
    // The file name is the one getLatestFirmware last stored under "firmware_file_name".
    String firmwareFile = getSharedPref().getStringValue("firmware_file_name");
    firmwareSuccessRequest.setDeviceId(lastUpdateCameraId);
    firmwareSuccessRequest.setFirmwareName(firmwareFile);
    String authToken = getSharedPref().getStringValue("authToken");

    APIConnector.getConnector().sendFirmwareSuccess(firmwareSuccessRequest,
        authToken, lastUpdateCameraId).enqueue(getCallback());
  }

  public void sendFirmwareStatusToServer(String deviceId, String firmwareVersion) {
    CocoonLog.d("onGetVersion", deviceId + " sendFirmwareStatusToServer " + firmwareVersion);

    String authToken = getSharedPref().getStringValue("authToken");

    // deviceId is used both as the reported device and as the final identifier argument.
    APIConnector.getConnector().sendFirmwareStatus(deviceId, firmwareVersion,
        authToken, deviceId).enqueue(getCallback());
  }

  /**
   * A shared callback for the firmware report calls; responses and failures are only logged, with
   * no retry or UI change.
   */
  private retrofit2.Callback<FirmwareResponse> getCallback() {
    return new retrofit2.Callback<FirmwareResponse>() {
      @Override
      public void onResponse(Call<FirmwareResponse> call, Response<FirmwareResponse> response) {
        CocoonLog.d("LiveScreen", "call back onResponse" + response.message());
      }

      @Override
      public void onFailure(Call<FirmwareResponse> call, Throwable t) {
        CocoonLog.d("LiveScreen", "call back onFailure" + t.getMessage());
      }
    };
  }

  public void showFirmwareMsgToast(ProgressDialogUtility progressDialogUtility,
                                   String title, String messageTxt) {
    LayoutInflater li = getLayoutInflater();
    // Because the root is non-null, LayoutInflater attaches the layout to
    // firmwareUpdateSuccessfullView and returns that root, and the lookups below search it; if the
    // root is missing, the inflated layout is returned instead.
    View firmwareSuccessLayout = li.inflate(R.layout.firmware_success, (ViewGroup)
        findViewById(R.id.firmwareUpdateSuccessfullView));

    VerticalTextView txtTitle = (VerticalTextView) firmwareSuccessLayout.findViewById(R.id.title);
    txtTitle.setText(title);
    VerticalTextView msgText = (VerticalTextView) firmwareSuccessLayout.findViewById(R.id.msgText);
    msgText.setText(messageTxt);
    progressDialogUtility.showToastPopup(this, firmwareSuccessLayout);
  }

  public void playNotificationSound() {
    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    // In normal ringer mode the sound always plays; in silent or vibrate mode it plays only when
    // the "notifyUser" preference is true.
    switch (audioManager.getRingerMode()) {
      case AudioManager.RINGER_MODE_NORMAL:
        playSound();
        break;
      default:
        if (SharedPreferenceManager.getInstance(getApplicationContext()).getBooleanValue("notifyUser")) {
          playSound();
        }
        break;
    }
  }

  private void playSound() {
    // Each call creates its own player, separate from the mediaPlayer field, and releases it on
    // completion.
    MediaPlayer mp = new MediaPlayer();
    AssetFileDescriptor afd;
    try {
      afd = getAssets().openFd("cocoon_notification.mp3");
      try {
        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      } finally {
        // The descriptor can be closed once setDataSource returns, and the finally block closes it
        // even when setDataSource throws.
        afd.close();
      }
      mp.prepare();
    } catch (IOException e) {
      e.printStackTrace();
    }
    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer player) {
        player.release();
      }
    });
    mp.start();
  }

  /**
   * Asks the server for the "android" upgrade data and stores the firmware version and file name
   * from it. It then recomputes the primary active camera's update flag with the same rule as
   * isUpdateAvailable and saves it. A null body or a network failure leaves everything unchanged.
   */
  public void getLatestFirmware() {
    final Call<AppUpgradeModel> appUpgradeModelCall = APIConnector.getConnector().
        getAppVersionForUpgrade("android");
    appUpgradeModelCall.enqueue(new retrofit2.Callback<AppUpgradeModel>() {
      @Override
      public void onResponse(
          Call<AppUpgradeModel> call, Response<AppUpgradeModel> response) {
        AppUpgradeModel appUpgradeModel = response.body();
        if (appUpgradeModel != null) {
          getSharedPref().setStringValue("firmware_version", appUpgradeModel.getData().getTools().
              getFirmware_version());
          getSharedPref().setStringValue(
              "firmware_file_name"
              , appUpgradeModel.getData().getTools().getFirmware_filename());

          RCameraObject cameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
          if (cameraObject != null) {
            cameraObject.setIsUpdateAvailable(
                TextUtility.getFirmwareVersionNumber(cameraObject.getFirmWareVersion())
                    > 0 && TextUtility.getFirmwareVersionNumber(
                    getSharedPref().getStringValue("firmware_version")) > TextUtility.getFirmwareVersionNumber(
                    cameraObject.getFirmWareVersion()));
            cameraObject.save();
          }
        }
      }
      @Override
      public void onFailure(Call<AppUpgradeModel> call, Throwable t) {
      }
    });
  }


  /**
   * Holds the player started by playRawSound, so a new sound can stop the previous one and onStop
   * can release it.
   */
  private MediaPlayer mediaPlayer;

  public void playRawSound(final String file) {
    try {

      // file is a raw resource name without extension; an empty or unknown name gives 0, and no
      // sound is played.
      int soundId = TextUtils.isEmpty(file)
          ? 0
          : getResources().getIdentifier(file, "raw", getPackageName());

      // A sound that is still playing is stopped and released before the new one is looked up,
      // even when the new name resolves to nothing.
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      }

      // MediaPlayer.create returns null when it cannot create the player, so that case ends the
      // call the same way a missing resource does.
      mediaPlayer = soundId == 0 ? null : MediaPlayer.create(this, soundId);
      if (mediaPlayer == null) {
        return;
      }
      mediaPlayer
          .setOnCompletionListener(
            new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer mediaPlayer) {
                // The field is cleared only if it still refers to the finished player, so a newer
                // player started in between is not lost.
                if (BaseActivity.this.mediaPlayer == mediaPlayer)
                  BaseActivity.this.mediaPlayer = null;
                if (mediaPlayer != null)
                  mediaPlayer.release();
              }
            });

      mediaPlayer.start();
    } catch (IllegalStateException e) {
      // A player that throws IllegalStateException is dropped, so the next call starts from a
      // clean field.
      mediaPlayer = null;
    }
  }
}
