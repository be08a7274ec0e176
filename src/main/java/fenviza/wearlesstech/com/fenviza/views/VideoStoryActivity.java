/*
 * Runs the video story screen. On creation it may switch to the baby named in the "cameraId"
 * extra, places a VideoStoryFragment in the feed container and fills the baby drop-down from the
 * associated baby list. Choosing a baby switches to it, then either opens LiveVideoActivity or
 * finishes with SWITCH_BABY for the caller. Result codes from child screens are passed up by
 * setting the same code and finishing, so a stack of screens closes together. Drawer choices lead
 * to other screens.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;

import java.util.List;

public class VideoStoryActivity extends NavDrawerBaseActivity implements OnItemClickListener{

    private FragmentTransaction fragmentTransaction;
    private RecyclerView rvAssociatedBabyListing;
    private List<BabyModel> activeBabies;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_story);

        Analytics.getInstance(this).logEvent("screen", "swaddle_story_screen", null, "swaddle_story_screen");

        String cameraId = getIntent().getStringExtra("cameraId");

        // A null or empty extra skips all three calls, so the screen keeps the baby that is
        // already current.
        if (!TextUtils.isEmpty(cameraId)){
            switchBaby(cameraId);
            updateUserSession(cameraId);
            setCurrentBabyProfileOnNav();
        }

        initMenu(getString(R.string.video_story));

        showStoryListing();

        // This has to run before initAssociatedBabyView, because the drop-down is filled from
        // activeBabies.
        activeBabies = getAssociatedBabyList();
        initAssociatedBabyView();
    }


    private void initAssociatedBabyView(){
        rvAssociatedBabyListing = (RecyclerView) findViewById(R.id.rvAssociatedBabyListing);
        // This calls the overload that takes the RecyclerView; this no-argument version only looks
        // up the view and then fills it.
        initAssociatedBabyView(rvAssociatedBabyListing);
        setBabyDropDown(rvAssociatedBabyListing, activeBabies, this);
    }

    @Override
    public void onBackPressed() {
        // GO_BACK tells a parent that handles codes the way onActivityResult below does to stay
        // open, rather than to keep closing.
        setResult(Constants.AppStateResultCode.GO_BACK);
        finish();
    }

    private void showStoryListing() {
        VideoStoryFragment videoStoryFragment = new VideoStoryFragment();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.feedFragmentContainer, videoStoryFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onItemClick(int pos, int id) {

    }

    /**
     * The id is a baby id from the drop-down. The list is read again after switchBaby so the
     * drop-down shows the new selection.
     */
    @Override
    public void onItemClick(int pos, String id) {
        switchBaby(id);
        activeBabies = getAssociatedBabyList();
        setBabyDropDown(rvAssociatedBabyListing, activeBabies, this);
        updateUserSession(id);
        closeDrawer();
        // When the static LiveVideoActivity.thisActivity is null, the live screen is started from
        // here. Otherwise this screen finishes with SWITCH_BABY and leaves the handling to its
        // caller.
        if (LiveVideoActivity.thisActivity == null) {
            ActivityUtils.goToNextActivity(this, LiveVideoActivity.class, null, true);
        } else {
            setResult(Constants.AppStateResultCode.SWITCH_BABY);
            finish();
        }
    }

    @Override
    public void onItemClick(int pos, int id, RCameraObject rCameraObject) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so every child screen gets the same
        // handling.
        switch (resultCode){
            case Constants.AppStateResultCode.SWITCH_BABY:
                setResult(Constants.AppStateResultCode.SWITCH_BABY);
                finish();
                break;

            case Constants.AppStateResultCode.GO_TO_LIVE:
                setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                finish();
                break;

            // GO_BACK keeps this screen open. Any code not listed closes it without setting a
            // result.
            case Constants.AppStateResultCode.GO_BACK: //Do Nothing
                break;
            default:
                finish();
                break;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void OnNavItemClick(MenuModel menuModel) {
        // The title is compared with string resources. A title that matches none of them only
        // closes the drawer.
        String itemName = (menuModel).getTitle();

        if (itemName.equals(getString(R.string.cocoon_cam_live))) {

            AmplitudeEvents.getInstance().trackEvent("Hamburger_LiveStream_Clicked");

            // When isActivityBase reports LiveVideoActivity, finishing with GO_TO_LIVE goes back
            // toward it instead of starting another copy.
            if (isActivityBase("fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity")) {
                setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                finish();
            } else
                gotoLiveVideoActivity(this);

        } else if (itemName.equals(getString(R.string.activity_log))) {
            gotoActivityLogActivity(this);

        } else if (itemName.equals(getString(R.string.my_account))) {
            gotoMyAccountActivity(this);

        } else if (itemName.equals(getString(R.string.settings))) {
            gotoSettingsActivity(this);

        } else if (itemName.equals(getString(R.string.mounting_instructions))) {
            gotoMountCameraActivity(this);

        } else if (itemName.equals(getString(R.string.invitations))) {
            gotoInvitationsActivity(this);
        }

        closeDrawer();
    }
}
