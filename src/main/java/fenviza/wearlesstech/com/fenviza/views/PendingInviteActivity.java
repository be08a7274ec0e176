/*
 * Lists pending device invitations and lets the user accept or decline each one, with network work
 * delegated to PendingInvitePresenter. On every resume the presenter is asked for invitations when
 * a connection exists. The result comes back through getPendingInvitations, which binds a new
 * MyInvitationAdapter or shows the empty-state text. Accept and decline taps from the adapter go
 * to performActionOnInvite, and the other PendingInviteView callbacks store an accepted camera
 * locally or remove a row from the adapter. The activeBabies list is shared by the baby dropdown,
 * saveCameraToDB and baby-switch clicks, and result codes 110, 111 and 122 travel back through the
 * activity stack to close screens in a chain.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.MyInvitationAdapter;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.devicemodel.DeviceModelResponse;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.presenter.PendingInvitePresenter;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnInvitationItemClickListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.PendingInviteView;

import java.util.List;

public class PendingInviteActivity extends NavDrawerBaseActivity implements OnInvitationItemClickListener, PendingInviteView, OnItemClickListener {
    private PendingInvitePresenter pendingInvitePresenter;
    private RecyclerView rvInvitations;
    private ProgressBar acceptanceLoader;
    private TextView emptyPendingListText;
    /**
     * Baby list behind the dropdown. It is loaded in initViews, reloaded by saveCameraToDB only
     * when more than one camera row is stored, and passed to onBabySwitch on selection.
     */
    private List<BabyModel> activeBabies;
    private RecyclerView rvAssociatedBabyListing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitations);
        // The presenter must exist before onResume, which calls it right after onCreate.
        pendingInvitePresenter = new PendingInvitePresenter(this);
        initViews();
        Analytics.trackScreen("invitation_list_screen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, not only on create, so coming back from another screen
        // refreshes the list. Without a connection only a toast is shown and whatever list is
        // bound stays as it is.
        if (ConnectionManager.isConnectionAvailable(this)) {
            pendingInvitePresenter.getPendingInvites();
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBackPressed() {
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        // With a primary active camera, back opens live video unless isActivityBase reports
        // LiveVideoActivity as the base. Otherwise this screen finishes with result 110, which the
        // caller's onActivityResult can use to stay open.
        if (primaryActiveCamera != null && !isActivityBase("fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity")) {
            gotoLiveVideoActivity(this);
        } else {
            setResult(Constants.AppStateResultCode.GO_BACK);
            finish();
        }
    }

    private void initViews() {
        initMenu(getString(R.string.invitations));
        rvInvitations = (RecyclerView) findViewById(R.id.rvInvitations);
        acceptanceLoader = (ProgressBar) findViewById(R.id.inviteAcceptProgress);
        emptyPendingListText = (TextView) findViewById(R.id.emptyPendingListText);
        rvInvitations.setLayoutManager(new LinearLayoutManager(this));
        activeBabies = getAssociatedBabyList();
        rvAssociatedBabyListing = (RecyclerView) findViewById(R.id.rvAssociatedBabyListing);
        initAssociatedBabyView(rvAssociatedBabyListing);
        // Passing this as the listener routes dropdown selections to onItemClick(int, String).
        setBabyDropDown(rvAssociatedBabyListing, activeBabies, this);
    }

    private void noDataView() {
        emptyPendingListText.setVisibility(View.VISIBLE);
        rvInvitations.setVisibility(View.GONE);
    }

    @Override
    public void acceptedInvitation(InvitedDevice invitedDevice) {
        if (ConnectionManager.isConnectionAvailable(this)) {
            // true marks an accept; declinedInvitation sends the same device with false.
            pendingInvitePresenter.performActionOnInvite(invitedDevice, true);
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void declinedInvitation(InvitedDevice invitedDevice) {
        if (ConnectionManager.isConnectionAvailable(this)) {
            pendingInvitePresenter.performActionOnInvite(invitedDevice, false);
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void allItemsRemoved() {
        noDataView();
    }

    @Override
    public void getPendingInvitations(List<InvitedDevice> pendingInvites) {
        // An empty list switches to the empty-state view. A non-empty list always gets a brand-new
        // adapter, so each refresh replaces the previous adapter and its rows.
        if (pendingInvites.isEmpty()) {
            noDataView();
        } else {
            rvInvitations.setVisibility(View.VISIBLE);
            emptyPendingListText.setVisibility(View.GONE);
            MyInvitationAdapter adapter = new MyInvitationAdapter(this, pendingInvites, this);
            rvInvitations.setAdapter(adapter);
        }
    }

    @Override
    public void saveCameraToDB(InvitedDevice invitedDevice, DeviceModelResponse.Data.Device device) {
        // Looks up an existing row for the invited device id. If one is found, only its password
        // is overwritten and its other stored fields are kept. If none is found, a new row is
        // keyed by the device id from the server response.
        List<RCameraObject> invitedCameras = RCameraObject.find(RCameraObject.class, "camera_id=?", invitedDevice.getDeviceId());
        RCameraObject invitedCamera;
        if (!invitedCameras.isEmpty()) {
            List<RCameraObject> cameraList = RCameraObject.find(RCameraObject.class, "camera_id=?", invitedDevice.getDeviceId());
            invitedCamera = (RCameraObject) cameraList.get(0);
            invitedCamera.setCameraPassword(device.getPassword());
        } else {
            invitedCamera = new RCameraObject();
            invitedCamera.setCameraId(device.getDeviceId());
            invitedCamera.setCameraPassword(device.getPassword());
        }
        invitedCamera.setAccepted(true);
        invitedCamera.setNotificationStatus(true);
        // A null or empty infant name or image URL leaves the stored value unchanged instead of
        // blanking it.
        if (!TextUtils.isEmpty(invitedDevice.getInfantName())) {
            invitedCamera.setBabyName(invitedDevice.getInfantName());
        }
        if (!TextUtils.isEmpty(invitedDevice.getImageUrl())) {
            invitedCamera.setBabyImgUrl(invitedDevice.getImageUrl());
        }
        invitedCamera.save();
        // The dropdown list is reloaded only when more than one camera row exists after the save.
        // With exactly one row, the activeBabies loaded earlier is reused.
        if (RCameraObject.listAll(RCameraObject.class).size() > 1) {
            activeBabies = getAssociatedBabyList();
        }
        // Rebuilds the dropdown, the nav profile and the menu so the newly accepted camera appears
        // without reopening the screen.
        setBabyDropDown(rvAssociatedBabyListing, activeBabies, this);
        setCurrentBabyProfileOnNav();
        updateMenu();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int msg) {
        Toast.makeText(this, getResources().getString(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public void showLoader() {
        acceptanceLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoader() {
        acceptanceLoader.setVisibility(View.GONE);
    }

    @Override
    public void appRestart() {
        super.appRestart();
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(this);
    }

    /**
     * Both result callbacks cast the bound adapter to MyInvitationAdapter, so they rely on
     * getPendingInvitations having bound one. Removing the row by device id keeps the list in step
     * with the server.
     */
    @Override
    public void invitationDeclined(String deviceId) {
        ((MyInvitationAdapter) rvInvitations.getAdapter()).removeItem(deviceId);
        Toast.makeText(this, R.string.invitation_declined, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void invitationAccepted(String deviceId) {
        ((MyInvitationAdapter) rvInvitations.getAdapter()).removeItem(deviceId);
        Toast.makeText(this, R.string.invitation_accepted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(int position, int id) {

    }

    @Override
    public void onItemClick(int position, String id) {
        // The string id from the dropdown row is handed to onBabySwitch together with the current
        // list and its RecyclerView.
        onBabySwitch(id, activeBabies, rvAssociatedBabyListing, this);
    }

    @Override
    public void onItemClick(int position, int id, RCameraObject cameraObject) {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void OnNavItemClick(MenuModel model) {
        String itemName = model.getTitle();
        // Menu titles are matched against localized string resources, so a title that matches none
        // of them only closes the drawer.
        if (itemName.equals(getString(R.string.cocoon_cam_live))) {
            AmplitudeEvents.getInstance().trackEvent("Hamburger_LiveStream_Clicked");
            // When live video is already the base of the stack, this screen returns 111 and
            // finishes to go back to it rather than starting a second copy.
            if (isActivityBase("fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity")) {
                setResult(Constants.AppStateResultCode.GO_TO_LIVE);
                finish();
            } else {
                gotoLiveVideoActivity(this);
            }
        } else if (itemName.equals(getString(R.string.video_story))) {
            gotoVideoStoryActivity(this);
        } else if (itemName.equals(getString(R.string.activity_log))) {
            gotoActivityLogActivity(this);
        } else if (itemName.equals(getString(R.string.my_account))) {
            gotoMyAccountActivity(this);
        } else if (itemName.equals(getString(R.string.mounting_instructions))) {
            gotoMountCameraActivity(this);
        } else if (itemName.equals(getString(R.string.settings))) {
            gotoSettingsActivity(this);
        }
        closeDrawer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode. 110 keeps this screen open, 111 and 122
        // are passed on to this screen's caller before finishing, and any other code finishes
        // without setting a result. For example, a child that ends with RESULT_CANCELED (0) also
        // closes this screen.
        switch (resultCode) {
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
        }
    }
}
