/*
 * Shows the profile of the baby tied to the primary active camera and lets the owner of that
 * camera open the profile editor. initViews wires the views, and when the user has several cameras
 * it also sets up a horizontal list for switching babies. onResume asks the presenter for fresh
 * details, and the presenter answers through onGetBabyProfileSuccess or onGetBabyProfileFail. A
 * successful answer is copied onto the cached camera record and its photo is fetched from an S3
 * bucket, then loaded with Picasso while a progress view is shown. imageName is shared between
 * that download and the edit screen, so it only holds a value once a profile with an image URL has
 * arrived.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.HorizontalAssociatedBabyAdapter;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.babyprofilemodel.BabyProfileEntity;
import fenviza.wearlesstech.com.fenviza.models.babyprofilemodel.BabyProfileModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.presenter.BabyProfilePresenter;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.TimeStampCalculator;
import fenviza.wearlesstech.com.fenviza.views.interfaces.BabyProfileView;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class BabyProfileActivity extends NavDrawerBaseActivity implements OnItemClickListener, BabyProfileView
{

    private static final float MAX_HEIGHT = 200;
    private static final int MARGIN_10 = 10;
    private static final int MARGIN_5 = 5;
    private BabyProfilePresenter presenter;
    private RelativeLayout babyProfileContainer;
    private ImageView ivBabyProfile, ivCurrentBaby;
    private TextView txtBabyName, txtGender, txtBabyAge, txtCamId, txtCurrentBabyName;
    private LinearLayout babyWidget;
    private List<BabyModel> activeBabies;
    private String imageName;
    private ProgressDialog dialog;
    private RecyclerView rvAssociatedBabyListing;
    private HorizontalAssociatedBabyAdapter adapter;
    private ImageView imgEditView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_profile);
        activeBabies = getAssociatedBabyList();
        initViews();
        Analytics.trackScreen("Baby profile");
    }

    private void initViews()
    {
        presenter = new BabyProfilePresenter(this);

        babyProfileContainer = findViewById(R.id.babyProfileContainer);
        babyWidget = findViewById(R.id.llBabySwitchLayout);
        ivBabyProfile = findViewById(R.id.ivProfile);
        txtCurrentBabyName = findViewById(R.id.txtCurrentBabyName);
        txtGender = findViewById(R.id.txtGender);
        txtBabyAge = findViewById(R.id.txtBabyAge);
        txtCamId = findViewById(R.id.txtCamId);
        imgEditView = findViewById(R.id.ivEdit);
        // This is the same view as imgEditView. Its click goes to this activity's onClick, which
        // checks the primary flag again before opening the editor.
        findViewById(R.id.ivEdit).setOnClickListener(this);


        RCameraObject activeCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();

        // With no primary active camera the camera ID shows as empty text rather than failing.
        txtCamId.setText(activeCamera != null
                ? activeCamera.getCameraId() :
                "");


        // The baby switcher is only built when the user has several cameras. Otherwise
        // rvAssociatedBabyListing stays null, so the llSelectBaby toggle and the string
        // onItemClick depend on this branch having run.
        if (userHasMultipleCams())
        {
            activeBabies = getAssociatedBabyList();
            rvAssociatedBabyListing = findViewById(R.id.rvAssociatedBabyListing);
            initAssociatedBabyView(rvAssociatedBabyListing);
            setBabyDropDown(rvAssociatedBabyListing, activeBabies, this);
        }


        // Only the primary user of the active camera may edit the profile, so the edit icon is
        // hidden for shared cameras and when no camera exists.
        if (activeCamera != null)
        {
            imgEditView.setVisibility(activeCamera.isPrimary() ? View.VISIBLE : View.GONE);
        }
        else
        {
            imgEditView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The returned client is not kept. The call is made on every resume, ahead of the profile
        // request that may lead to getImageFromBucket.
        AWSUtils.getInstance().getS3Client(BabyProfileActivity.this);

        RCameraObject cameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        // When there is no primary active camera nothing is requested, and the screen keeps
        // whatever initViews set.
        if (cameraObject != null)
        {
            initMenu(cameraObject.getBabyName());
            if (ConnectionManager.isConnectionAvailable(BabyProfileActivity.this))
            {
                // Details are fetched on every resume, so changes saved in EditBabyProfileActivity
                // appear when the user comes back here.
                presenter.getBabyDetails(cameraObject.getCameraId());
            }
            else
            {
                Toast.makeText(BabyProfileActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

        }


    }


    @Override
    public void onBackPressed()
    {
        // Back always leads to the live feed instead of simply finishing this screen.
        gotoLiveFeed();
    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            case R.id.ivEdit:
                {
                    // The primary flag is checked again here because the icon's visibility was
                    // only set once, in initViews.
                    RCameraObject activeCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();

                    if (activeCamera != null && activeCamera.isPrimary())
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("cameraId", activeCamera.getCameraId());
                        bundle.putString("baby_name", activeCamera.getBabyName());
                        bundle.putString("baby_dob", activeCamera.getBabyDob());
                        bundle.putString("image_url", activeCamera.getBabyImgUrl());
                        // This is null until a profile with a non-empty image URL has been
                        // received.
                        bundle.putString("imageName", imageName);
                        bundle.putInt("baby_gender", activeCamera.getBabyGender());
                        bundle.putBoolean("goto_next_screen", false);
                        ActivityUtils.goToNextActivity(BabyProfileActivity.this, EditBabyProfileActivity.class, bundle, false);
                    }

                }
                break;
            case R.id.llSelectBaby:
                // Toggles the baby list between shown and hidden.
                rvAssociatedBabyListing.setVisibility(rvAssociatedBabyListing.getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);
                break;
            default:
                super.onClick(view);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on resultCode, not requestCode. A result of 110 keeps the screen open, 111
        // and 122 are passed on to the caller before finishing, and any other code closes the
        // screen. That includes RESULT_CANCELED (0) when the child is left with back.
        switch (resultCode)
        {
            case Constants.AppStateResultCode.GO_BACK:
                break;
            case Constants.AppStateResultCode.GO_TO_LIVE:
                setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                finish();
                break;
            case Constants.AppStateResultCode.SWITCH_BABY:
                setResult(Constants.AppStateResultCode.SWITCH_BABY);
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void gotoBabyProfileScreen()
    {
        // The user is already on this screen, so this drawer item only closes the drawer.
        closeDrawer();
    }

    @Override
    public SharedPreferenceManager getSharedPref()
    {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void onGetBabyProfileSuccess(BabyProfileModel babyProfileModel)
    {
        // Each level is checked for null. If any level is missing, nothing is saved or shown and
        // no error is reported.
        if (babyProfileModel != null && babyProfileModel.getData() != null && babyProfileModel.getData().getBabyProfile() != null)
        {
            BabyProfileEntity BabyProfileEntity = babyProfileModel.getData().getBabyProfile();
            if (BabyProfileEntity != null)
            {
                // The record is saved before the views are updated so the cached camera matches
                // the server. The edit bundle in onClick reads its values from that record.
                saveBabyProfileInDb(BabyProfileEntity);
                String profileURL = BabyProfileEntity.getImageUrl();
                if (TextUtils.isEmpty(profileURL))
                {
                    findViewById(R.id.imageProgressDialog).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(R.id.imageProgressDialog).setVisibility(View.VISIBLE);
                    // The file name is the text after the last '/'. For example, "x/y/photo.jpg"
                    // gives "photo.jpg"; a URL with no '/' is used whole, because lastIndexOf
                    // returns -1.
                    imageName = profileURL.substring(profileURL.lastIndexOf('/') + 1, profileURL.length());

                    String bucketName = CocoonUtils.getBucketName(profileURL);
                    if (bucketName != null)
                    {
                        // The object key is "BabyBucket/" plus the file name. The last argument is
                        // the text after the last dot, so "photo.jpg" gives "jpg" and "a.b.png"
                        // gives "png".
                        AWSUtils.getInstance().getImageFromBucket(BabyProfileActivity.this, bucketName,
                                "BabyBucket/" + imageName, new TransferListener()
                                {
                                    @Override
                                    public void onStateChanged(int id, TransferState state)
                                    {
                                        if (state == TransferState.COMPLETED)
                                        {
                                            // Picasso loads the file named imageName from the
                                            // app's private "activityDir" directory. getCallBack
                                            // hides the spinner whether the load succeeds or
                                            // fails.
                                            ContextWrapper cw = new ContextWrapper(BabyProfileActivity.this);
                                            Picasso.with(BabyProfileActivity.this)
                                                    .load(new File(cw.getDir("activityDir", Context.MODE_PRIVATE).getAbsolutePath(), imageName))
                                                    .placeholder(R.drawable.ic_baby_switching_colored)
                                                    .into(ivBabyProfile, getCallBack());
                                        }
                                        else if (state == TransferState.FAILED)
                                        {
                                            // On a failed transfer only the spinner is hidden, and
                                            // the image view keeps its current drawable.
                                            findViewById(R.id.imageProgressDialog).setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal)
                                    {
                                    }

                                    @Override
                                    public void onError(int id, Exception ex)
                                    {
                                    }
                                }, imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length()));
                    }
                }
                // The text fields are filled whether or not an image exists. The age is derived
                // from the date of birth.
                txtBabyAge.setText(TimeStampCalculator.getBabyAge(this, BabyProfileEntity.getDateOfBirth()));

                txtCurrentBabyName.setText(BabyProfileEntity.getName());
                // A gender of 0 shows the girl label; any other value shows boy.
                txtGender.setText((BabyProfileEntity.getGender() == 0) ? getString(R.string.baby_girl) : getString(R.string.baby_boy));

            }
        }

    }

    /**
     * Copies the name, birth date, image URL and gender onto the primary active camera and
     * persists them with save(). It does nothing when there is no such camera.
     */
    private void saveBabyProfileInDb(BabyProfileEntity checkoutEntity)
    {
        RCameraObject activeCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();

        if (activeCamera != null)
        {
            activeCamera.setBabyName(checkoutEntity.getName());
            activeCamera.setBabyDob(checkoutEntity.getDateOfBirth());
            activeCamera.setBabyImgUrl(checkoutEntity.getImageUrl());
            activeCamera.setBabyGender(checkoutEntity.getGender());
            activeCamera.save();
        }


    }

    @Override
    public void onGetBabyProfileFail()
    {
        // The failure callback carries no detail, so a generic message is shown.
        Toast.makeText(this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog()
    {
        // A new dialog is made on each call and the field keeps only the latest one, so
        // dismissProgressDialog closes just that one.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.show();
    }

    @Override
    public void dismissProgressDialog()
    {
        // The dismiss call is skipped while the activity is finishing.
        if (dialog != null && !isFinishing())
        {
            dialog.dismiss();
        }
    }

    @Override
    public void appRestart()
    {
        super.appRestart();
    }

    @Override
    public void showToast(String msg)
    {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int msg)
    {
        Toast.makeText(this,getString(msg),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(int position, int cameraId)
    {

    }

    @Override
    public void onItemClick(int position, String cameraId)
    {
        // Switching is handed to the base class, together with the cached baby list and the list
        // view.
        onBabySwitch(cameraId, activeBabies,rvAssociatedBabyListing,this);
    }

    @Override
    public void onItemClick(int position, int cameraId, RCameraObject object)
    {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void OnNavItemClick(MenuModel item)
    {
        super.OnNavItemClick(item);
        String event = item.getTitle();
        Log.e("BabyProfile>", "OnNavItemClick " + event);
        // Drawer items are matched by their localized title. A title that matches no branch only
        // closes the drawer.
        if (event.equals(getString(R.string.cocoon_cam_live)))
        {
            AmplitudeEvents.getInstance().trackEvent("Hamburger_LiveStream_Clicked");
            // When LiveVideoActivity is the task's base, result 111 and finish() return to it
            // instead of starting a new instance.
            if (isActivityBase("fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity"))
            {
                setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                finish();
            }
            else
            {
                gotoLiveVideoActivity(BabyProfileActivity.this);
            }
        }
        else if (event.equals(getString(R.string.video_story)))
        {
            gotoVideoStoryActivity(BabyProfileActivity.this);
        }
        else if (event.equals(getString(R.string.my_account)))
        {
            gotoMyAccountActivity(BabyProfileActivity.this);
        }
        else if (event.equals(getString(R.string.settings)))
        {
            gotoSettingsActivity(BabyProfileActivity.this);
        }
        else if (event.equals(getString(R.string.invitations)))
        {
            gotoInvitationsActivity(BabyProfileActivity.this);
        }
        else if(event.equals(getString(R.string.mounting_instructions)))
        {
            gotoMountCameraActivity(BabyProfileActivity.this);
        }
        else if(event.equals(getString(R.string.activity_log)))
        {
            gotoActivityLogActivity(BabyProfileActivity.this);
        }
        closeDrawer();

    }

    /**
     * The same callback hides the progress view on both success and error, so the spinner never
     * stays up after Picasso finishes.
     */
    public com.squareup.picasso.Callback getCallBack()
    {
        return new com.squareup.picasso.Callback()
        {
            @Override
            public void onSuccess()
            {
                findViewById(R.id.imageProgressDialog).setVisibility(View.GONE);
            }

            @Override
            public void onError()
            {
                findViewById(R.id.imageProgressDialog).setVisibility(View.GONE);
            }
        };
    }
}
