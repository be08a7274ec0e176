/*
 * Gives subclasses a left-side navigation drawer and helpers that log an analytics event and start
 * each drawer destination. initMenu must run after the subclass sets its content view, because it
 * looks up the drawer, menu list, header and profile views and makes this activity their click
 * listener. Until initMenu has run, closeDrawer and openDrawer do nothing and updateMenu has no
 * adapter to use. A tap on the profile text opens the baby profile, or leaves the screen when no
 * active camera remains. Every other click routed here toggles the drawer.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.HorizontalAssociatedBabyAdapter;
import fenviza.wearlesstech.com.fenviza.adapters.NavigationMenuAdapter;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.DeviceUtils;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CustomNavDrawerListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;

import java.util.List;

public abstract class NavDrawerBaseActivity extends BaseActivity implements CustomNavDrawerListener, View.OnClickListener {

    /**
     * Percentage of the device width that setNavLayoutHeight asks DeviceUtils for when sizing the
     * drawer panel.
     */
    public static final int WIDTH_PERCENTAGE = 65;
    private TextView txtViewProfile;
    private DrawerLayout drawerMenuLayout;
    private LinearLayout headerLayout;
    /**
     * Created in initMenu, so it is null until then; subclasses and updateMenu rely on initMenu
     * having run first.
     */
    protected NavigationMenuAdapter menuAdapter;
    private RecyclerView  menuList;


    /**
     * Order matters: views are looked up before listeners are attached, and the adapter is built
     * from getNavDrawerItemsList with this activity passed as both the first and third argument.
     */
    protected void initMenu(String title) {
        setToolBar(title, R.drawable.ic_menu_white);
        txtViewProfile = (TextView) findViewById(R.id.txtViewProfile);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        txtViewProfile.setOnClickListener(this);
        menuList = (RecyclerView) findViewById(R.id.rcvMenu);
        toolbar.setNavigationOnClickListener(this);
        drawerMenuLayout = (DrawerLayout) findViewById(R.id.drawerMenuLayout);
        menuAdapter = new NavigationMenuAdapter(this, getNavDrawerItemsList(),this);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(menuAdapter);
        // Sizing and the baby profile header come last, once the menu list has its adapter.
        setNavLayoutHeight();
        setCurrentBabyProfileOnNav();
    }

    /**
     * Replaces the adapter's rows with a fresh getNavDrawerItemsList result, then notifies a full
     * data change so every row is rebound.
     */
    public void updateMenu(){
        menuAdapter.updateNavigationMenuList(getNavDrawerItemsList());
        menuAdapter.notifyDataSetChanged();
    }


    /**
     * Despite the name, this sets the panel width to a share of the device width and the height to
     * MATCH_PARENT. It writes the params back so the new size is applied.
     */
    private void setNavLayoutHeight() {
        RelativeLayout llNavDrawerLayout = (RelativeLayout) findViewById(R.id.rlDrawerLayout);
        ViewGroup.LayoutParams layoutParams = llNavDrawerLayout.getLayoutParams();
        layoutParams.width = DeviceUtils.getDeviceWidthByPercentage(this, WIDTH_PERCENTAGE);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        llNavDrawerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Empty by default, so a subclass that does not override this gets no reaction to menu taps.
     */
    @Override
    public void OnNavItemClick(MenuModel model) {

    }

    /**
     * Each goto helper logs its own event and then starts its target for a result. All of them use
     * request code 112, so a caller's onActivityResult cannot tell these destinations apart by
     * request code.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void gotoInvitationsActivity(Activity activity) {
        AmplitudeEvents.getInstance().trackEvent("Hamburg_Invitations_Clicked");
        ActivityUtils.gotoStartActivityForResult(activity, PendingInviteActivity.class, 112);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void gotoSettingsActivity(Activity activity) {
        AmplitudeEvents.getInstance().trackEvent("Hamburg_Settings_Clicked");
        ActivityUtils.gotoStartActivityForResult(activity, NewSettingsActivity.class, 112);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void gotoMyAccountActivity(Activity activity) {
        AmplitudeEvents.getInstance().trackEvent("Hamburg_Myaccount_Clicked");
        ActivityUtils.gotoStartActivityForResult(activity, UserAccountActivity.class, 112);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void gotoActivityLogActivity(Activity activity) {
        AmplitudeEvents.getInstance().trackEvent("Hamburg_Activity_Clicked");
        ActivityUtils.gotoStartActivityForResult(activity, ActivityLogActivity.class, 112);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void gotoMountCameraActivity(Activity activity) {
        AmplitudeEvents.getInstance().trackEvent("Hamburger_Mounting_Instructions_Clicked");
        // Only this helper passes extras: a single boolean set to true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromDrawerOrSettings", true);
        ActivityUtils.gotoStartActivityForResult(activity, MountCameraActivity.class, bundle, 112);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void gotoVideoStoryActivity(Activity activity) {
        AmplitudeEvents.getInstance().trackEvent("Hamburg_Swaddle_Clicked");
        ActivityUtils.gotoStartActivityForResult(activity, VideoStoryActivity.class, 112);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void gotoLiveVideoActivity(Activity activity) {
        // Unlike the other helpers, this logs no event and does not start for a result; callers
        // log their own event.
        ActivityUtils.goToNextActivity(activity, LiveVideoActivity.class,null,true,true);
    }

    /**
     * The null check makes this a no-op when initMenu has not run.
     */
    public void closeDrawer(){
        if(drawerMenuLayout!=null) {
            drawerMenuLayout.closeDrawer(Gravity.LEFT);
        }
    }

    public void openDrawer(){
        if(drawerMenuLayout!=null) {
            drawerMenuLayout.openDrawer(Gravity.LEFT);
            // The event is logged only when a drawer exists to open.
            Analytics.trackEvent("click_event","hamburger_click");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txtViewProfile:
                // A null primary active camera means no camera is left to show a profile for.
                RCameraObject cameraObject=CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                if(cameraObject==null){
                    // On the invitation screen only the drawer closes; every other screen finishes
                    // instead.
                    if(this instanceof InvitationActivity) closeDrawer();
                    else finish(); // no active camera left
                }else {
                    AmplitudeEvents.getInstance().trackEvent("Hamburg_View_Profile_Clicked");
                    gotoBabyProfileScreen();
                }
                break;

            default:
                // Reached by the header layout and the toolbar navigation icon. An open drawer is
                // closed; a closed one is opened and logged.
                if (drawerMenuLayout.isDrawerOpen(Gravity.LEFT)){
                    closeDrawer();
                }
                else {
                    AmplitudeEvents.getInstance().trackEvent("Hambrg_Clicked");
                    openDrawer();
                }
                break;
        }
    }

    /**
     * Protected so subclasses can send the profile tap elsewhere; it uses the same request code
     * 112 as the drawer helpers.
     */
    protected void gotoBabyProfileScreen() {
        ActivityUtils.gotoStartActivityForResult(this, BabyProfileActivity.class, 112);
    }


    /**
     * Sets up the strip found by id with a horizontal layout manager stacked from the end, so a
     * short list of babies gathers at the end of the row.
     */
    protected void initAssociatedBabyView(RecyclerView rvAssociatedBabyListing) {
        rvAssociatedBabyListing = (RecyclerView)findViewById(R.id.rvAssociatedBabyListing);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NavDrawerBaseActivity.this);
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutManager.setStackFromEnd(true);
        rvAssociatedBabyListing.setLayoutManager(linearLayoutManager);

    }

    /**
     * Each call builds a new adapter and replaces any earlier one; the listener receives taps on
     * baby items.
     */
    protected void setBabyDropDown(RecyclerView rvAssociatedBabyListing,List<BabyModel> activeBabies, OnItemClickListener listener){
        HorizontalAssociatedBabyAdapter adapter = new HorizontalAssociatedBabyAdapter(NavDrawerBaseActivity.this, activeBabies,listener);
        rvAssociatedBabyListing.setAdapter(adapter);
    }

    /**
     * switchBaby runs first, and then the strip is rebuilt from a fresh getAssociatedBabyList
     * call. After that the session is updated, the drawer closes and the activity finishes with
     * SWITCH_BABY so its caller can reload.
     */
    public void onBabySwitch(String id,List<BabyModel> activeBabies,RecyclerView rvAssociatedBabyListing,OnItemClickListener listener) {

        switchBaby(id);
        setBabyDropDown(rvAssociatedBabyListing,getAssociatedBabyList(),listener);
        updateUserSession(id);
        closeDrawer();
        setResult(Constants.AppStateResultCode.SWITCH_BABY);
        finish();
    }
}
