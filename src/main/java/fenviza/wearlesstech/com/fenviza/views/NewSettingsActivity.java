/*
 * Shows the settings screen as a drawer activity: a single list of mixed row models from
 * getSettingsList, plus the associated-baby strip inherited from the base class. Row taps come
 * back through three onItemClick overloads. Two are keyed by the row's string resource id and the
 * third by the baby id from the strip. Drawer menu taps arrive in OnNavItemClick. Back, the live
 * menu item and child results all end by setting a result code and finishing, except a return from
 * the mail draft, which keeps the screen open.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.SettingsAdapter;
import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsHeaderModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsNotificationModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsSpaceModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.presenter.SettingsPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.NotificationService;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SettingsView;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewSettingsActivity extends NavDrawerBaseActivity implements SettingsView,OnItemClickListener {

    /**
     * Holds the intent that startCallBackService uses to start CallbackService.
     */
    private Intent callBackService;
    /**
     * Lets onActivityResult tell a return from the mail draft apart from the drawer destinations,
     * which use 112.
     */
    private final int EMAIL_REQUEST_CODE = 1000;
    private SettingsPresenter presenter;
    private ProgressDialogUtility progressDialogUtility;
    /**
     * Static, so it is shared by every instance; this class only ever sets it to true, in
     * onResume.
     */
    public static boolean isRequestedBySettingsScreen;
    /**
     * Loaded once in initViews and handed to the strip adapter.
     */
    private List<BabyModel> activeBabies;
    private RecyclerView rvAssociatedBabyListing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews and initMenu look up views by
        // id.
        setContentView(R.layout.activity_new_settings);
        progressDialogUtility = new ProgressDialogUtility(this);
        initViews();
        Analytics.trackScreen("settings_screen");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the progress dialog from staying up after the screen is no
        // longer visible.
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRequestedBySettingsScreen=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always finishes with GO_BACK, and the caller can tell this
        // apart from a live or baby-switch exit.
        setResult(Constants.AppStateResultCode.GO_BACK);
        finish();
    }

    private void initViews() {
        // Drawer setup comes first so the toolbar and menu exist before the settings list is
        // built.
        super.initMenu(getString(R.string.settings));
        presenter=new SettingsPresenter(this);
        RecyclerView rvSettings=(RecyclerView)findViewById(R.id.rvSettings);
        // The activity is passed as context and again as the last two arguments; the rows come
        // from getSettingsList.
        SettingsAdapter adapter=new SettingsAdapter(this,getSettingsList(),this,this);
        rvSettings.setLayoutManager(new LinearLayoutManager(this));
        rvSettings.setAdapter(adapter);

        // Show Associated Baby Display
        activeBabies = getAssociatedBabyList();
        // The same RecyclerView is configured and then given its adapter; this activity receives
        // baby taps.
        rvAssociatedBabyListing = (RecyclerView)findViewById(R.id.rvAssociatedBabyListing);
        initAssociatedBabyView(rvAssociatedBabyListing);
        setBabyDropDown(rvAssociatedBabyListing,activeBabies,this);


    }

    private void startCallBackService() {
        callBackService = new Intent();
        callBackService.setClass(this, CallbackService.class);
        startService(callBackService);
    }

    /**
     * Row order defines the screen. One header, one Wi-Fi row and one push-notification switch are
     * added for each accepted camera that is also active, followed by the fixed sections. With no
     * such camera the list starts at the notifications header.
     */
    public List<Object> getSettingsList(){
        List<Object> objects = new ArrayList<>();
        // Only cameras whose is_accepted column equals "1" are iterated, and isActive filters them
        // further. For example, two accepted cameras with one active give 3 camera rows plus the
        // 11 fixed rows, 14 in total.
        Iterator<RCameraObject> cameraIterator=RCameraObject.findAsIterator(RCameraObject.class,"is_accepted = ?", "1");
        while (cameraIterator.hasNext()) {
            RCameraObject currentCam = cameraIterator.next();
            if(currentCam.isActive()) {
                // The template from baby_cam_settings is filled with that camera's baby name.
                objects.add(new SettingsHeaderModel(String.format(getString(R.string.baby_cam_settings), currentCam.getBabyName())));
                objects.add(new SettingsModel(R.string.setup_wifi, ContextCompat.getDrawable(this,R.drawable.ic_arrow),currentCam));
                objects.add(new SettingsNotificationModel(getString(R.string.enable_notification), currentCam.isNotificationStatus(), currentCam));
            }
        }
        objects.add(new SettingsHeaderModel(getString(R.string.notifications)));
        objects.add(new  SettingsModel(R.string.notification_settings, ContextCompat.getDrawable(this,R.drawable.ic_arrow)));
        // The switch starts from the stored "notifyUser" boolean.
        objects.add(new SettingsNotificationModel(getString(R.string.notify_on_silent), getSharedPref().getBooleanValue("notifyUser")));
        // Rows built from only a string id carry no icon; onItemClick matches some of them by that
        // id.
        objects.add(new SettingsModel(R.string.test_notification_sound_txt));
        objects.add(new SettingsSpaceModel());
        // Reads the same "low_bandwidth" key that setResolutionToLow writes.
        objects.add(new  SettingsNotificationModel(getString(R.string.low_bandwidth_mode),getSharedPref().getBooleanValue("low_bandwidth")));
        objects.add(new SettingsHeaderModel(getString(R.string.app_version)));
        objects.add(new SettingsModel(R.string.version_text));
        objects.add(new SettingsModel(R.string.contact_us));
        objects.add(new SettingsSpaceModel());
        objects.add(new SettingsModel(R.string.logout, ContextCompat.getDrawable(this,R.drawable.ic_logout)));
        return objects;
    }

    private void draftEmail() {
        // A view intent with a mailto URI lets any mail app open a draft to the support address.
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@app.example"));
        try {
            // Started for a result with EMAIL_REQUEST_CODE so the default branch of
            // onActivityResult keeps settings open after the draft.
            startActivityForResult(emailIntent, EMAIL_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No mail app is available on this device; nothing to open.
        }
    }

    @Override
    public void setToast(int stringId, int toastLength) {
        Toast.makeText(this,getString(stringId),toastLength).show();
    }

    @Override
    public void setToast(String msg, int toastLength) {
        Toast.makeText(this,msg,toastLength).show();
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void showProgressDialog(int messageResId) {
        // The null check covers calls made before onCreate has created the utility.
        if(progressDialogUtility != null){
            progressDialogUtility.showProgressDialogWithText(messageResId);
        }
    }

    @Override
    public void dismissProgress() {
        progressDialogUtility.dismissProgressDialogWithText();
    }

    @Override
    public void sendInvite(String inviteeEmail) {

    }

    @Override
    public void logout() {
        // Logout is handed to the presenter with true as its only argument.
        presenter.logout(true);
    }

    @Override
    public void setSBDStatus(boolean sbdStatus) {

    }

    @Override
    public boolean performNetworkCheck() {
        return ConnectionManager.isConnectionAvailable(this);
    }

    @Override
    public RCameraObject getCamera() {
        return null;
    }

    @Override
    public void onItemClick(int currentSelectedCall,int itemId) {
        switch (itemId){
            case R.string.contact_us:
                draftEmail();
                Analytics.trackEvent("click_event","contact_us");
                break;

            case R.string.test_notification_sound_txt:
                // The extra "play" set to true goes to NotificationService in its start intent.
                startService(new Intent(this, NotificationService.class).putExtra("play",true));
                Analytics.trackEvent("click_event","view sample notification");
                break;

            case R.string.logout:
                // The activity is passed twice to the dialog helper, as both of its arguments.
                progressDialogUtility.showLogoutDialog(this,this);
                break;
        }
    }

    @Override
    public void onItemClick(int position, String id) {
        // id identifies the tapped baby. onBabySwitch finishes this screen with SWITCH_BABY.
        onBabySwitch(id,activeBabies,rvAssociatedBabyListing,this);
    }



    @Override
    public void onItemClick(int currentSelectedCall, int itemId, RCameraObject cameraObject) {
        // Only the Wi-Fi row is handled. WifiListActivity is started with no extras, and only when
        // a connection is available; otherwise a network error toast is shown.
        if(itemId ==R.string.setup_wifi){

            if(ConnectionManager.isConnectionAvailable(this)) {
                ActivityUtils.goToNextActivity(this, WifiListActivity.class, null);
            }else {
                showToast(getString(R.string.network_error));
            }
        }
    }

    public void setResolutionToLow(boolean value) {
        // Stores the value under "low_bandwidth", the key that getSettingsList reads for the low
        // bandwidth switch.
        getSharedPref().setBooleanValue("low_bandwidth",value);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void OnNavItemClick(MenuModel model) {

            // Items are matched by their displayed title against localized strings, so a title
            // that matches none of them only closes the drawer.
            String itemName = model.getTitle();
            if (itemName.equals(getString(R.string.cocoon_cam_live))) {
                AmplitudeEvents.getInstance().trackEvent("Hamburger_LiveStream_Clicked");
                // If isActivityBase reports the live video activity, this screen returns
                // GO_TO_LIVE and finishes instead of starting a second live screen.
                if(isActivityBase("fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity")){
                    setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                    finish();
                } else
                    gotoLiveVideoActivity(this);
            } else if (itemName.equals(getString(R.string.video_story))) {
                gotoVideoStoryActivity(this);
            } else if (itemName.equals(getString(R.string.activity_log))) {
                gotoActivityLogActivity(this);
            } else if (itemName.equals(getString(R.string.my_account))) {
                gotoMyAccountActivity(this);
            } else if (itemName.equals(getString(R.string.mounting_instructions))) {
                gotoMountCameraActivity(this);
            } else if (itemName.equals(getString(R.string.invitations))) {
                gotoInvitationsActivity(this);
            }
        closeDrawer();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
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
                // Coming back from the mail draft keeps settings open; any other code closes it.
                if (requestCode != EMAIL_REQUEST_CODE) {
                    finish();
                }

        }


    }
}
