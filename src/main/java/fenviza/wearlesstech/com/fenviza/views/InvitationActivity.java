/*
 * Shows the user's pending camera-sharing invitations as swipeable pages and lets them accept or
 * decline each one. On every resume it asks PendingInvitePresenter for the invites when a network
 * is available. The presenter answers through getPendingInvitations, which stores the list and
 * rebuilds the pager. Each InvitationFragment page reads its invite from the public list and calls
 * back acceptedInvitation, declinedInvitation or removeItem. After an accept, invitationAccepted
 * flips the current page to its accepted view, and saveCameraToDB stores the shared camera before
 * moving to the live feed.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.InvitationPagerAdapter;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.devicemodel.DeviceModelResponse;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.presenter.PendingInvitePresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnInvitationItemClickListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.PendingInviteView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class InvitationActivity extends NavDrawerBaseActivity implements PendingInviteView, OnInvitationItemClickListener{
    private ProgressDialogUtility progressDialogUtility;
    private ViewPager viewPager;
    private InvitationPagerAdapter adapter;
    private PendingInvitePresenter pendingInvitePresenter;
    private ProgressBar progressBar;
    private TextView txtStartSetup,txtStartSetupNoInvitation,invitationTitle;
    private View layoutNoInvitation,layoutInvitation;
    /**
     * Public so that InvitationFragment can read list.get(position). It stays null until the
     * presenter delivers invites. removeItem mutates this same list object.
     */
    public List<InvitedDevice> list;
    /**
     * Holds the "activityLog" extra, or -1 when absent; it is reset to -1 once the value 102 has
     * been acted on.
     */
    private int activityLogState = -1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        pendingInvitePresenter = new PendingInvitePresenter(this);
        progressDialogUtility=new ProgressDialogUtility(this);
        // Without extras the redirect logic is skipped and only the UI is built. When not opened
        // from a notification and "anyInvitation" is false (a missing key also reads false), setup
        // is started for result with request code 115. This screen stays underneath, and
        // onActivityResult finishes it on result 119.
        if(getIntent().getExtras()!=null) {
            if(!getIntent().getExtras().getBoolean("from_notification")) {
                boolean anyInvitation = getIntent().getExtras().getBoolean("anyInvitation");
                if (!anyInvitation)
                    ActivityUtils.gotoStartActivityForResult(this, ChooseConfigureOptionActivity.class,null,115);
            }
            activityLogState = getIntent().getIntExtra("activityLog",-1);
            if(activityLogState == 102) {
                activityLogState = -1;
                ActivityUtils.goToNextActivity(this, NotificationSettingActivity.class, null, false);
            } }
        // Runs even after a redirect so the views are bound when the user comes back to this
        // screen.
        initUI();
        // Set true on every creation; the fragment's Accept button clears it.
        getSharedPref().setBooleanValue("isInvitationPending",true);
    }


    /**
     * Both layouts contain a view with id txtOwnFenviZa, so each is found through its own
     * parent. It must run after layoutNoInvitation and layoutInvitation are assigned.
     */
    private void setSpanToText() {
        TextView screenTitle = (TextView) findViewById(R.id.screenTitle);
        CocoonUtils.applyFontToSingleText(this,screenTitle);
        TextView txtOwnFenviZa = (TextView) layoutInvitation.findViewById(R.id.txtOwnFenviZa);
        CocoonUtils.applyMultipleFontOnTextHeader(this,txtOwnFenviZa, getString(R.string.own_a), getString(R.string.cocoon_cam_invitation), getString(R.string.start_cam_setup_home));
        TextView txtOwnFenviZa1 = (TextView) layoutNoInvitation.findViewById(R.id.txtOwnFenviZa);
        CocoonUtils.applyMultipleFontOnTextHeader(this,txtOwnFenviZa1, getString(R.string.own_a), getString(R.string.cocoon_cam_invitation), getString(R.string.start_cam_setup_home));

    }

    /**
     * Bolds the first occurrence of the cocoon_cam string inside textmain. For example, with a
     * subtext of length 10 found at index 6, the span covers characters 6 up to 16.
     */
    private void setSpanToText(String textmain, TextView tv) {
        String subtext = getString(R.string.cocoon_cam);
        int start = textmain.indexOf(subtext);
        Spannable myspan = new SpannableString(textmain);
        myspan.setSpan(new StyleSpan(Typeface.BOLD), start, subtext.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(myspan, TextView.BufferType.SPANNABLE);
    }



    private void initUI()
    {

        // The two layouts are looked up first because setSpanToText and the txtStartSetup lookups
        // search inside them.
        layoutNoInvitation=findViewById(R.id.layoutNoInvitation);
        layoutInvitation=findViewById(R.id.layoutInvitation);
        setSpanToText();
        setCurrentBabyProfileOnNav();
        initMenu(getString(R.string.title_home));
        viewPager=(ViewPager) findViewById(R.id.viewPager);
        progressBar=(ProgressBar)findViewById(R.id.inviteAcceptProgress);
        // Both layouts reuse the id txtStartSetup, so each button is taken from its own layout; an
        // activity-wide lookup would return only one of them.
        txtStartSetup=(TextView)layoutInvitation.findViewById(R.id.txtStartSetup);
        txtStartSetupNoInvitation=(TextView)layoutNoInvitation.findViewById(R.id.txtStartSetup);

        txtStartSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("Setup_Started");
                ActivityUtils.goToNextActivity(InvitationActivity.this,ChooseConfigureOptionActivity.class,null,false);
            }
        });
        txtStartSetupNoInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("Setup_Started");
                ActivityUtils.goToNextActivity(InvitationActivity.this,ChooseConfigureOptionActivity.class,null,false);
            }
        });
    }

    /**
     * Exactly one layout is visible: true shows the no-invitation layout, false shows the
     * invitation layout.
     */
    private void toggleSetupUi(boolean display)
    {
        if(display)
        {
            layoutNoInvitation.setVisibility(View.VISIBLE);
            layoutInvitation.setVisibility(View.GONE);
        }
        else
        {
            layoutNoInvitation.setVisibility(View.GONE);
            layoutInvitation.setVisibility(View.VISIBLE);


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume refreshes the pages after returning from setup or other
        // screens. When offline, only a toast is shown and the current pages stay as they are.
        if(ConnectionManager.isConnectionAvailable(this))
            pendingInvitePresenter.getPendingInvites();
        else
            Toast.makeText(InvitationActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new adapter on every call instead of updating the old one; position chooses the
     * page shown afterwards. An empty list shows the banner. One invite hides the dot indicator.
     * Two or more bind the circle indicator to the pager, so three invites give three dots.
     */
    private void setViewPagerAdapter(List<InvitedDevice> list,int position) {


         adapter=new InvitationPagerAdapter(getSupportFragmentManager(),list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.setPageMargin(20);
        // Keeps up to three pages on each side of the current one alive, so their fragments and
        // views persist while swiping.
        viewPager.setOffscreenPageLimit(3);
        if (list.isEmpty()) {
            toggleBannerVisibility(true);
        }
        else {
            if(list.size() ==1){

            toggleBannerVisibility(false);
            findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
            }
            else {
                toggleBannerVisibility(false);
                CirclePageIndicator indicator =
                        (CirclePageIndicator) findViewById(R.id.indicator);
                indicator.setVisibility(View.VISIBLE);
                indicator.setFillColor(getResources().getColor(R.color.circleSelected));
                indicator.setPageColor(getResources().getColor(R.color.greyBackground));
                indicator.setRadius(5);
                indicator.setStrokeColor(getResources().getColor(R.color.colorPrimary));
                indicator.setViewPager(viewPager);
            }

        }

    }

    /**
     * Called by a page after a decline. It drops that invite from the shared list and rebuilds the
     * pager at the same index, so the next invite takes its place. For example, declining index 1
     * of three leaves two invites, with the former index 2 now shown at index 1. Removing the only
     * invite leaves an empty list, which shows the banner.
     */
    public void removeItem(int position){

            list.remove(position);
            setViewPagerAdapter(list,position);

    }

    /**
     * true hides the pager and shows the no-invitation layout; false shows the pager with the
     * invitation layout.
     */
    public void toggleBannerVisibility(boolean visibility)
    {
        toggleSetupUi(visibility);
        viewPager.setVisibility(visibility?View.GONE:View.VISIBLE);
    }


    @Override
    public void getPendingInvitations(List<InvitedDevice> pendingInvites) {
        // Stored by reference, so the fragments and removeItem all work on the presenter's list.
        list=pendingInvites;

        setViewPagerAdapter(list,0);
    }


    @Override
    public void saveCameraToDB(InvitedDevice invitedDevice, DeviceModelResponse.Data.Device device) {
        RCameraObject newCamera = null;
        try {
            List<RCameraObject> rCameraObjects = RCameraObject.find(RCameraObject.class, "camera_id=?", device.getDeviceId());
            newCamera = rCameraObjects.get(0);
        }catch (Exception e){
            // no stored camera with this id yet: create a new one
            e.printStackTrace();
            newCamera = new RCameraObject();
            newCamera.setCameraId(device.getDeviceId());
        }
        if(newCamera!= null)
        {
        newCamera.setCameraPassword(device.getPassword());
        newCamera.setAccepted(true);
        newCamera.setActive(true);
        newCamera.setPrimary(false);
            newCamera.setNotificationStatus(true);
            newCamera.setBabyName(invitedDevice.getInfantName());
            newCamera.setBabyImgUrl(invitedDevice.getImageUrl());

        newCamera.save();
        // These preference flags are written only after the record is saved. The screen then moves
        // to the live feed and refreshes the nav header and menu for the new camera.
        getSharedPref().setBooleanValue("cameraSetUpDone",true);
        getSharedPref().setBooleanValue("isBabyProfileUpdate",true);
        gotoLiveFeed();
            setCurrentBabyProfileOnNav();
            updateMenu();
    }}

    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int msg) {
        Toast.makeText(this,getResources().getString(msg),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        progressDialogUtility.showProgressDialogWithText(R.string.loading);
    }

    @Override
    public void dismissProgress() {
        progressDialogUtility.dismissProgressDialogWithText();
    }

    @Override
    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoader() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void appRestart() {
        super.appRestart();
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void invitationAccepted(String deviceId) {
         // Assumes the accepted invite belongs to the page currently shown; getViews() is indexed
         // by the pager's current item.
         InvitationFragment fragment=(InvitationFragment)adapter.getViews().get(viewPager.getCurrentItem());
        fragment.switchToAcceptedView();
    }

    @Override
    public void invitationDeclined(String deviceId) {

    }

    @Override
    public void acceptedInvitation(InvitedDevice invitedDevice) {
        // The second argument true asks the presenter to accept the invite; the decline path
        // passes false.
        if(ConnectionManager.isConnectionAvailable(this))
        pendingInvitePresenter.performActionOnInvite(invitedDevice,true);
        else
            Toast.makeText(InvitationActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
    }


    @Override
    public void declinedInvitation(InvitedDevice invitedDevice) {
        if(ConnectionManager.isConnectionAvailable(this))
        pendingInvitePresenter.performActionOnInvite(invitedDevice,false);
        else
            Toast.makeText(InvitationActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void allItemsRemoved() {

    }

    /**
     * Matches the clicked item by comparing its title with string resources. The live item sets
     * result 111 and finishes this screen; the other items open their screens. The drawer is
     * closed for every item, including ones that match nothing.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void OnNavItemClick(MenuModel model) {
        super.OnNavItemClick(model);
        String itemName=model.getTitle();
        Log.e("BabyProfile>","OnNavItemClick "+itemName);
        if(itemName.equals(getString(R.string.cocoon_cam_live)))
        {
            AmplitudeEvents.getInstance().trackEvent("Hamburger_LiveStream_Clicked");
            setResult(Constants.AppStateResultCode.GO_TO_LIVE);
            finish();
        }
        else if(itemName.equals(getString(R.string.video_story)))
            gotoVideoStoryActivity(this);
        else if(itemName.equals(getString(R.string.my_account)))
            gotoMyAccountActivity(this);
        else if(itemName.equals(getString(R.string.settings)))
            gotoSettingsActivity(this);
        else if(itemName.equals(getString(R.string.invitations)))
            gotoInvitationsActivity(this);
        else if(itemName.equals(getString(R.string.mounting_instructions)))
            gotoMountCameraActivity(this);
        else if(itemName.equals(getString(R.string.activity_log)))
            gotoActivityLogActivity(this);
        closeDrawer();
    }

    /**
     * Result 119 from any activity started for result closes this screen, for example the setup
     * started with request code 115.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Constants.AppStateResultCode.GO_TO_MY_ACCOUNT ) {
            finish();
        }
    }
}
