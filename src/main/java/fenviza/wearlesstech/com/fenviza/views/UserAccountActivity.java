/*
 * Shows the signed-in user's account screen: name, email, profile picture, and a swipeable pager
 * of per-camera details, or a card inviting the user to add a camera when no primary active camera
 * is known. On each resume it asks UserAccountPresenter for account details if a connection is
 * available. The presenter calls back into getUserDetails, which builds the pager adapter and
 * fills the header through setUpAccountDetails. The profile picture is fetched from an S3 bucket
 * into an app-private directory and then loaded with Picasso, with a spinner shown until that
 * ends. Most result codes from child screens are passed up to the caller and this screen closes,
 * while a returned position picks the pager page shown on the next resume.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.DeviceDetailsPagerAdapter;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.PrimaryDevice;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.UserAccount;
import fenviza.wearlesstech.com.fenviza.presenter.UserAccountPresenter;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.CustomViewPager;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.UserAccountView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserAccountActivity extends NavDrawerBaseActivity implements UserAccountView, OnItemClickListener {
    /**
     * Gap in pixels between adjacent device pages, applied when the adapter is set in
     * getUserDetails.
     */
    public static final int MARGIN_PIXELS_20 = 20;
    /**
     * Pages kept alive on each side of the current one, so up to three device pages either side
     * are not rebuilt when the user swipes.
     */
    public static final int PAGE_OFFSET_LIMIT = 3;

    /**
     * Static, so it can be read without an instance; it is set on every page selection and reset
     * to 0 in onResume.
     */
    public static int pagerPosition;

    //Indicates the position of the device whose details will be updated after updating any parameter of that device.
    private int deviceToBeUpdatedPosition;

    /**
     * Delay in milliseconds before the pager jumps to deviceToBeUpdatedPosition in onResume.
     */
    private static final long THREAD_TIME = 100;
    private TextView txtUserName, txtUserEmail;
    private CircleImageView ivProfile;
    private UserAccount userAccount;
    /**
     * File-name part of the profile image URL; it locates the downloaded file and is passed to the
     * edit screen.
     */
    private String imageName;
    // Device detail holder based on MulitpleCamera supported
    private CustomViewPager deviceInfoPager;
    private ProgressBar userAccountProgressBar;
    private UserAccountPresenter presenter;
    private ProgressDialogUtility progressDialogUtility;
    private CardView noCameraCardView;
    private RelativeLayout firmwareAlertFullView;
    private TextView errorTitle, msgText, okText;
    private RecyclerView rvAssociatedBabyListing;
    private List<BabyModel> activeBabies;
    /**
     * Static list that is cleared whenever account details arrive while an active camera exists;
     * nothing in this class adds to it.
     */
    public static ArrayList<PrimaryDevice> primaryDevices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run first, since it binds every view field and creates the presenter that onResume
        // uses.
        initViews();
        progressDialogUtility = new ProgressDialogUtility(this);
        // Loaded once; onItemClick later hands this same list to onBabySwitch, so it is not
        // refreshed while the activity lives.
        activeBabies = getAssociatedBabyList();
        rvAssociatedBabyListing = (RecyclerView) findViewById(R.id.rvAssociatedBabyListing);
        initAssociatedBabyView(rvAssociatedBabyListing);
        setBabyDropDown(rvAssociatedBabyListing, activeBabies, this);
        Analytics.trackScreen("my_account_screen");
        // The returned client is not kept; later S3 work goes through AWSUtils.getInstance()
        // again.
        AWSUtils.getInstance().getS3Client(UserAccountActivity.this);
    }

    private void initViews() {
        super.initMenu(getString(R.string.my_account));
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        noCameraCardView = (CardView) findViewById(R.id.noCameraCard);
        // Both add-camera views share one branch in onClick.
        findViewById(R.id.llAddCamera).setOnClickListener(UserAccountActivity.this);
        findViewById(R.id.btnAddCam).setOnClickListener(UserAccountActivity.this);
        txtUserEmail = (TextView) findViewById(R.id.txtUserEmail);
        findViewById(R.id.ivEdit).setOnClickListener(this);
        findViewById(R.id.userPasswordChangeTxt).setOnClickListener(this);
        userAccountProgressBar = (ProgressBar) findViewById(R.id.userAccountProgressBar);
        ivProfile = (CircleImageView) findViewById(R.id.ivProfile);

        deviceInfoPager = (CustomViewPager) findViewById(R.id.deviceInfoPager);
        deviceInfoPager.setOffscreenPageLimit(PAGE_OFFSET_LIMIT);
        // Only onPageSelected does anything; it records the page the user is on.
        deviceInfoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        firmwareAlertFullView = (RelativeLayout) findViewById(R.id.firmwareView);
        // Consuming every touch stops taps reaching the views under the firmware overlay while it
        // shows; only the Okay text inside it acts.
        firmwareAlertFullView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        errorTitle = (TextView) findViewById(R.id.title);
        msgText = (TextView) findViewById(R.id.msgText);
        okText = (TextView) findViewById(R.id.txtOkay);
        okText.setOnClickListener(this);
        // Created last, after every view it may call back into has been bound.
        presenter = new UserAccountPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the drawer's update-available flag each time the screen comes back.
        menuAdapter.getIsUpdateAvailable(isUpdateAvailable());

        // Without a connection no request is made, so whatever account data was shown before stays
        // on screen.
        if (ConnectionManager.isConnectionAvailable(this))
            presenter.getUserAccountDetails();
        else
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();

        // Reset before the jump below; if setCurrentItem changes the page, onPageSelected sets it
        // again.
        pagerPosition = 0;
        //is running on UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceInfoPager != null)
                    deviceInfoPager.setCurrentItem(deviceToBeUpdatedPosition);
            }
        }, THREAD_TIME);
    }

    @Override
    public void onBackPressed() {
        // Sends result code 110 to the launching activity and closes; super.onBackPressed is not
        // called.
        setResult(Constants.AppStateResultCode.GO_BACK);
        finish();
    }

    /**
     * Override method from interface {@link UserAccountView#showProgressDialog(int)}
     *
     * @param msg Initial Message on Progress Bar.
     */
    @Override
    public void showProgressDialog(int msg) {
        // The msg argument is ignored; only the inline progress bar is shown.
        userAccountProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Override method from interface {@link UserAccountView#dismissProgressDialog()}
     * This method will dismiss Progress bar when got response from server.
     */
    @Override
    public void dismissProgressDialog() {
        userAccountProgressBar.setVisibility(View.GONE);
    }

    /**
     * Override method from interface {@link UserAccountView#setToast(int)}
     *
     * @param msg ToastMessage.
     */
    @Override
    public void setToast(int msg) {
        Toast.makeText(UserAccountActivity.this, getString(msg), Toast.LENGTH_SHORT).show();
    }

    /**
     * Override method from interface {@link BaseView#showToast(int, String)}
     * to display Toast of varying time length.
     *
     * @param duration Set time for Toast
     * @param msg      Toast Message.
     */
    @Override
    public void showToast(int duration, String msg) {
        Toast.makeText(UserAccountActivity.this, msg, duration).show();
    }

    @Override
    public void appRestart() {
        // Only delegates to the base class.
        super.appRestart();
    }

    /**
     * Method call when user account details has been fetched.
     */
    @Override
    public void getUserDetails(UserAccount userAccount) {
        // The branch depends on the locally cached primary active camera, not on the fetched
        // account. With no camera only the header is filled and the no-camera card is shown; the
        // pager gets no new adapter.
        if(CocoonCameraInfo.getInstance().getPrimaryActiveCamera() == null) {
            setUpAccountDetails(userAccount);
            noCameraCardView.setVisibility(View.VISIBLE);
        } else {
            // Cleared before the adapter is built; the adapter receives the whole account object.
            primaryDevices.clear();
            DeviceDetailsPagerAdapter deviceDetailsPagerAdapter = new DeviceDetailsPagerAdapter(getSupportFragmentManager(), userAccount);
            // If the pager is missing, the header is not filled either.
            if (deviceInfoPager != null) {
                deviceInfoPager.setAdapter(deviceDetailsPagerAdapter);
                deviceInfoPager.setCurrentItem(deviceToBeUpdatedPosition);
                deviceInfoPager.setPageMargin(MARGIN_PIXELS_20);
                setUpAccountDetails(userAccount);
                noCameraCardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method will set all Account details to respective views.
     *
     * @param userAccountDetails User account details.
     */
    public void setUpAccountDetails(UserAccount userAccountDetails) {
        // Null input leaves every view and the stored account unchanged.
        if (userAccountDetails != null) {
            userAccount = userAccountDetails;
            String imageUrl = userAccountDetails.getImageUrl();

            if (!TextUtils.isEmpty(imageUrl)) {
                findViewById(R.id.imageProgressDialog).setVisibility(View.VISIBLE);
                // Takes everything after the last slash, so ".../UserBucket/photo.jpg" gives
                // "photo.jpg"; a URL with no slash is used whole, because lastIndexOf returns -1.
                imageName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());

                String bucketName = CocoonUtils.getBucketName(imageUrl);
                if (bucketName != null) {
                    // The object key is "UserBucket/" plus the file name. The last argument is the
                    // text after the first dot, so "photo.jpg" gives "jpg" and "a.b.png" gives
                    // "b.png".
                    AWSUtils.getInstance().getImageFromBucket(UserAccountActivity.this, bucketName, "UserBucket/" + imageName, new TransferListener() {
                                @Override
                                public void onStateChanged(int i, TransferState transferState) {
                                    // On COMPLETED the file is read under the same name from the
                                    // private "activityDir" directory, and getCallBack hides the
                                    // spinner whether Picasso succeeds or fails. FAILED hides it
                                    // directly; any other state changes nothing.
                                    if (transferState == TransferState.COMPLETED) {
                                        ContextWrapper cw = new ContextWrapper(UserAccountActivity.this);
                                        Picasso.with(UserAccountActivity.this)
                                                .load(new File(cw.getDir("activityDir", Context.MODE_PRIVATE), imageName))
                                                .placeholder(R.drawable.ic_profile_holder)
                                                .into(ivProfile, getCallBack());
                                    } else if (transferState == TransferState.FAILED) {
                                        findViewById(R.id.imageProgressDialog).setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onProgressChanged(int i, long l, long l1) {

                                }

                                @Override
                                public void onError(int i, Exception e) {

                                }
                            }
                            , imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length()));
                }
            } else
                findViewById(R.id.imageProgressDialog).setVisibility(View.GONE);
            // The email is always set, but the name only when non-empty, so an empty name leaves
            // the view's earlier text in place.
            txtUserEmail.setText(userAccountDetails.getEmail());
            String fullName = userAccountDetails.getFullName();

            if (!TextUtils.isEmpty(fullName)) {
                txtUserName.setText(makeCamelCase(fullName));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEdit:
                Bundle bundle = new Bundle();
                // Without loaded account details the edit screen still opens, with an empty
                // bundle.
                if (userAccount != null) {
                    bundle.putString("email", userAccount.getEmail());
                    bundle.putString("user_name", userAccount.getFullName());
                    bundle.putString("image_url", userAccount.getImageUrl());
                    bundle.putString("imageName", imageName);
                }
                ActivityUtils.goToNextActivity(this, EditProfileActivity.class, bundle);
                break;

            case R.id.userPasswordChangeTxt:
                Analytics.trackEvent("click_event", "change_password");
                ActivityUtils.goToNextActivity(UserAccountActivity.this, ChangePasswordActivity.class, null, false);
                break;

            case R.id.llAddCamera:
            case R.id.btnAddCam:
                ((AppController) getApplicationContext()).getCameraHandler().stopAndDisConnectCamera();
                ((AppController) getApplicationContext()).stopPlayBackService(((AppController) getApplicationContext()).getPlaybackIntent());
                Bundle b = new Bundle();
                b.putBoolean("isFromAddCamera", true);
                ActivityUtils.goToNextActivity(UserAccountActivity.this, InvitationActivity.class, b);
                AmplitudeEvents.getInstance().trackEvent("MyAccount_Add_Camera");
                Analytics.trackEvent("click_event", "add_another_camera");
                break;

            case R.id.txtOkay:
                // Dismissing the firmware alert also closes this screen.
                firmwareAlertFullView.setVisibility(View.GONE);
                finish();
                break;

            default:
                // Ids not handled here, such as drawer views, go to the base class.
                super.onClick(v);
                break;
        }
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        // Always returns the shared instance, built from the application context rather than this
        // activity.
        return SharedPreferenceManager.getInstance(getApplicationContext());
    }

    @Override
    public void onItemClick(int position, int id) {
    }

    @Override
    public void onItemClick(int position, String id) {
        // id is the chosen baby's string id; the base class switch logic gets it together with the
        // list and the dropdown view.
        onBabySwitch(id, activeBabies, rvAssociatedBabyListing, this);
    }

    @Override
    public void onItemClick(int position, int id, RCameraObject rCamera) {

    }

    /**
     * Both outcomes hide the spinner, so a failed image load does not leave it visible.
     */
    public Callback getCallBack() {
        return new Callback() {
            @Override
            public void onSuccess() {
                findViewById(R.id.imageProgressDialog).setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                findViewById(R.id.imageProgressDialog).setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode only; requestCode is ignored. RESULT_OK with no data closes
        // this screen. With data, a "position" of 0 or more is stored for onResume, e.g. 1 selects
        // the second device page; -1 or a missing extra keeps the old value.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data == null) finish();
                else {
                    int pos = data.getIntExtra("position", -1);
                    if (pos > -1) {
                        deviceToBeUpdatedPosition = pos;
                    }
                }
                break;
            // Codes 111, 121 and 122 are forwarded unchanged and this screen closes, so a stack of
            // screens unwinds back to the caller in one step. Code 120 also forwards the returned
            // Intent when there is one.
            case Constants.AppStateResultCode.GO_TO_LIVE:
                setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                finish();
                break;
            case Constants.AppStateResultCode.FIRMWARE_FAILED_CHECK:
                if (data != null) {
                    setResult(Constants.AppStateResultCode.FIRMWARE_FAILED_CHECK, data);
                } else {
                    setResult(Constants.AppStateResultCode.FIRMWARE_FAILED_CHECK);
                }
                finish();
                break;
            case Constants.AppStateResultCode.FIRMWARE_SUCCESS:
                setResult(Constants.AppStateResultCode.FIRMWARE_SUCCESS);
                finish();
                break;
            case Constants.AppStateResultCode.SWITCH_BABY:
                setResult(Constants.AppStateResultCode.SWITCH_BABY);
                finish();
                break;
            // Any other code, including RESULT_CANCELED, leaves this screen open.
            default:
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void OnNavItemClick(MenuModel menuModel) {
        // Items are matched by their displayed title against string resources, so a menu title
        // must equal one of these strings to do anything.
        String itemName = menuModel.getTitle();

        if (itemName.equals(getString(R.string.cocoon_cam_live))) {
            AmplitudeEvents.getInstance().trackEvent("Hamburger_LiveStream_Clicked");
            // When isActivityBase reports LiveVideoActivity, result code 111 sends the user back
            // to it instead of starting a new live screen.
            if (isActivityBase("fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity")) {
                setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                finish();
            } else gotoLiveVideoActivity(this);
        } else if (itemName.equals(getString(R.string.video_story))) {
            gotoVideoStoryActivity(this);
        } else if (itemName.equals(getString(R.string.activity_log))) {
            gotoActivityLogActivity(this);
        } else if (itemName.equals(getString(R.string.settings))) {
            gotoSettingsActivity(this);
        } else if (itemName.equals(getString(R.string.mounting_instructions))) {
            gotoMountCameraActivity(this);
        } else if (itemName.equals(getString(R.string.invitations))) {
            gotoInvitationsActivity(this);
        }
        // The drawer closes for every item, including titles that match none of the branches.
        closeDrawer();
    }

    /**
     * Method to make first character of words upper case and remaining character as it is.
     *
     * @param userName - String to change it to camel case
     * @return String in camel case
     */
    private String makeCamelCase(String userName) {
        // Splits on single spaces; runs of spaces produce empty pieces, which are skipped. Each
        // kept word gets a trailing space, so "anna  lee" becomes "Anna Lee " with the final
        // space. The rest of each word keeps its case, so "mcDONALD" becomes "McDONALD".
        String[] strArray = userName.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String s : strArray) {
            if (!TextUtils.isEmpty(s)) {
                String cap = s.substring(0, 1).toUpperCase() + s.substring(1);
                builder.append(cap + " ");
            }
        }
        return builder.toString();
    }

    //this method prompts ip error dialog in case of backend update.
    public void showFirmwareStatusAlert(boolean isResponseOk) {
        // true shows the full-screen overlay, which blocks touches until Okay is pressed, and Okay
        // closes the activity; false only shows a generic error toast.
        if (isResponseOk) {
            firmwareAlertFullView.setVisibility(View.VISIBLE);
            errorTitle.setText(getString(R.string.update_backend));
            msgText.setText(getString(R.string.firmware_ip_error));
        } else showToast(getString(R.string.error_something_wrong));
    }
}
