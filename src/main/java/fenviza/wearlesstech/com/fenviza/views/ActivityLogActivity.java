/*
 * Hosts the activity log screen: a navigation drawer with a baby picker, an ActivityFragment, and
 * a GIF overlay that slides up over the content. onCreate can switch to the baby named in the
 * intent, attaches the fragment, then builds the picker and overlay; intent extras can open the
 * overlay straight away. The overlay's download and share buttons delegate to the fragment. Result
 * codes from launched screens are passed back to this screen's caller by finishing with the same
 * code, so navigation unwinds through the stack.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.DeviceUtils;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class ActivityLogActivity extends NavDrawerBaseActivity implements OnItemClickListener {

    private RecyclerView rvAssociatedBabyListing;
    private List<BabyModel> activeBabies;
    private FragmentTransaction fragmentTransaction;
    private ActivityFragment activityFragment;
    private View gifView;
    private ImageView gifImageView,downloadGIF,shareGIF;
    private ProgressBar gifProgressBar;
    private TextView gifErrorView;
    /**
     * Read from the "activityLog" extra; any value other than 0, including the -1 default, opens
     * the GIF player during setup.
     */
    private int activityLogState=-1;//checking the state of activity log
    private String gifImageUrl=null;
    private static final int GIF_OVERLAY_ANIM_TIMER=500;
    /**
     * Static and shared process-wide; set to true on every pause and never cleared in this class.
     */
    public static boolean isComingFromFeedActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_activity);
        initMenu(getString(R.string.activity_log));
        Analytics.getInstance(ActivityLogActivity.this).logEvent("screen", "activity_log_screen", null,  "activity_log_screen");

        // The "cameraId" extra is used as the baby id; if it is present, the session and drawer
        // profile are switched before the listing is attached.
        String registeredBabyId = getIntent().getStringExtra("cameraId");
        if (!TextUtils.isEmpty(registeredBabyId)) {
            switchBaby(registeredBabyId);
            updateUserSession(registeredBabyId);
            setCurrentBabyProfileOnNav();
        }
        // Attaches the fragment first, so activityFragment is set before any overlay button can
        // call into it.
        showActivityListing();
        activeBabies=getAssociatedBabyList();
        initAssociatedBabyView();
    }

    /**
     * init the view essentials
     */
    private void initAssociatedBabyView(){
        rvAssociatedBabyListing = findViewById(R.id.rvAssociatedBabyListing);
        initAssociatedBabyView(rvAssociatedBabyListing);
        setBabyDropDown(rvAssociatedBabyListing,activeBabies,this);
        gifView =findViewById(R.id.gifLayout);
        downloadGIF = gifView.findViewById(R.id.downloadGIFImgView);
        shareGIF = gifView.findViewById(R.id.shareGIFImageView);
        gifImageView =  gifView.findViewById(R.id.gifImageView);
        gifProgressBar = gifView.findViewById(R.id.gifProgressBar);
        gifErrorView = gifView.findViewById(R.id.gifErrorView);
        // Moves the overlay down by the full device height; with closeTnS true it also becomes
        // GONE when the slide ends, so the screen opens with it hidden.
        animateGifOverlay(gifView, (int)DeviceUtils.getDeviceHeight(this),true);// translating the view

        if (getIntent() != null && getIntent().getExtras()!=null) {
            Bundle bundle = getIntent().getExtras();
            activityLogState =  bundle.getInt("activityLog",-1);
            gifImageUrl =  bundle.getString("gif_url");
            // The stored key is turned into a signed URL before loading.
            if(activityLogState!= 0){
                showGifPlayer(AWSUtils.getInstance().buildSignedURL(gifImageUrl,"cc-vision-engine-alert-images",""));
            }
        }

        // Returning true consumes every touch on the overlay, so taps do not reach the listing
        // underneath it.
        gifView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isComingFromFeedActivity=true;
    }

    /**
     * handle the back press event
     */
    public void onBackPressed() {
        // While the overlay is showing, back only slides it down by its own height and hides it; a
        // second back press leaves the screen.
        if(gifView.getVisibility()==View.VISIBLE){
            animateGifOverlay(gifView,gifView.getHeight(),true);
        }else {
            // Tells the caller this screen was left with back, not by choosing another
            // destination.
            setResult(Constants.AppStateResultCode.GO_BACK);
            finish();
        }
    }

    /**
     * load activity listing fragment
     */
    private void showActivityListing(){
        // The activity reference must be given before the commit, because the fragment's initUI
        // passes it to the child presenter.
        activityFragment = new ActivityFragment();
        activityFragment.setActivityLogActivity(this);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.feedFragmentContainer,activityFragment);
        fragmentTransaction.commit();
    }

    /**
     * switches to the chosen baby and returns to the live video
     */
    @Override
    public void onItemClick(int position, String id) {
        // Switches the active baby, rebuilds the picker and session, then leaves for live video: a
        // new LiveVideoActivity starts if none is recorded, otherwise this screen returns
        // SWITCH_BABY to it.
        switchBaby(id);
        activeBabies=getAssociatedBabyList();
        setBabyDropDown(rvAssociatedBabyListing, activeBabies,this);
        updateUserSession(id);
        closeDrawer();
        if (LiveVideoActivity.thisActivity == null) {
            ActivityUtils.goToNextActivity(ActivityLogActivity.this, LiveVideoActivity.class, null, true);
        } else {
            setResult(Constants.AppStateResultCode.SWITCH_BABY);
            finish();
        }
    }

    @Override
    public void onItemClick(int position, int childPosition) {

    }

    public void onItemClick(int adapterPosition, int feedType, RCameraObject cameraModel) {

    }

    /**
     * Needs a connection and a non-empty URL; if either is missing, only a toast is shown. The
     * error text and action buttons are hidden and the spinner shown until Glide reports a result.
     */
    public void showGifPlayer(String loadUrl){
        if (ConnectionManager.isConnectionAvailable(this)) {
            if(!TextUtils.isEmpty(loadUrl)){
                RequestOptions requestOptions = new RequestOptions();
                // With no disk cache, each opening downloads the GIF again.
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                gifErrorView.setVisibility(View.GONE);
                downloadGIF.setVisibility(View.GONE);
                shareGIF.setVisibility(View.GONE);
                gifProgressBar.setVisibility(View.VISIBLE);
                RequestBuilder<GifDrawable> requestBuilder = Glide.with(this)
                        .asGif()
                        .apply(requestOptions)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                CocoonLog.e("RequestListener","onLoadFailed");
                                gifErrorView.setVisibility(View.VISIBLE);
                                gifProgressBar.setVisibility(View.GONE);
                                // Returning false lets Glide go on to update the target, so the
                                // listener only switches the surrounding views.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                CocoonLog.i("RequestListener","onResourceReady");
                                gifErrorView.setVisibility(View.GONE);
                                gifProgressBar.setVisibility(View.GONE);
                                downloadGIF.setVisibility(View.VISIBLE);
                                shareGIF.setVisibility(View.VISIBLE);
                                // Download and share become visible only after a successful load,
                                // so they are never offered for a GIF that failed.
                                return false;
                            }
                        });
                requestBuilder.load(loadUrl).into(gifImageView);
                // Slides the overlay back to its resting position; it becomes visible at the start
                // of the animation.
                animateGifOverlay(gifView,0,false);
                ImageView closeGifView = gifView.findViewById(R.id.closeGifView);


                // The listeners are set again on each call and capture loadUrl, so the buttons
                // always act on the GIF most recently shown.
                downloadGIF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(activityFragment!=null){
                            activityFragment.downloadGIF(loadUrl,false);
                        }
                    }
                });

                shareGIF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(activityFragment!=null){
                            activityFragment.downloadGIF(loadUrl,true);
                        }
                    }
                });

                closeGifView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateGifOverlay(gifView,gifView.getHeight(),true);
                    }
                });
            }else {
                showToast(getString(R.string.gif_not_created));
            }
        }else {
            showToast(getString(R.string.network_error));
        }
    }

    /**
     * gif player animations
     */
    private void animateGifOverlay(final View view, int yValue, final boolean closeTnS){
        // Below this API level the method does nothing, so the overlay is neither shown nor
        // hidden.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            view.animate()
                    .translationY(yValue)
                    .setDuration(GIF_OVERLAY_ANIM_TIMER)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Opening makes the view visible before the slide begins, so the
                            // motion can be seen.
                            if(!closeTnS){
                                view.setVisibility(View.VISIBLE);
                                Analytics.trackScreen("gif_player_screen");
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Closing hides the view only when the slide ends, so it stays visible
                            // while it moves away.
                            if(closeTnS) {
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

    /**
     * handles the results of launched activities
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ActivityLog", "onActivityResult: "+resultCode );
        // Only resultCode is checked; requestCode is ignored.
        switch (resultCode) {
            case Constants.AppStateResultCode.SWITCH_BABY:
                setResult(Constants.AppStateResultCode.SWITCH_BABY);
                finish();
                break;
            case Constants.AppStateResultCode.GO_TO_LIVE:
                setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                finish();
                break;
            // The launched screen came back with back, so this screen stays open.
            case Constants.AppStateResultCode.GO_BACK://to go to activity listing
                break;
            default:
                // Any other result code also closes this screen.
                finish();
                break;
        }
    }

    /**
     * handling nav icons and click event
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void OnNavItemClick(MenuModel menuModel) {
        String title = menuModel.getTitle();
        Log.e("UserAccount>", "OnNavItemClick " + title);
        // Menu items are matched by their displayed title against string resources; a title that
        // matches nothing does nothing except close the drawer.
        if (title.equals(getString(R.string.cocoon_cam_live))) {
            AmplitudeEvents.getInstance().trackEvent("Hamburger_LiveStream_Clicked");
            // If live video already sits below this screen, it is reached by finishing with
            // GO_TO_LIVE instead of starting another copy.
            if (isActivityBase("fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity")) {
                setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                finish();
            } else {
                gotoLiveVideoActivity(this);
            }
        } else if (title.equals(getString(R.string.video_story))) {
            gotoVideoStoryActivity(this);
        }else if (title.equals(getString(R.string.my_account))) {
            gotoMyAccountActivity(this);
        }
        else if (title.equals(getString(R.string.settings))) {
            gotoSettingsActivity(this);
        } else if (title.equals(getString(R.string.mounting_instructions))) {
            gotoMountCameraActivity(this);
        }else if (title.equals(getString(R.string.invitations))) {
            gotoInvitationsActivity(this);
        }
        closeDrawer();
    }
}
