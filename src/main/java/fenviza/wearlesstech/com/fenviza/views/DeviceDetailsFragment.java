/*
 * Shows the details of one camera passed in the fragment arguments under deviceData, which is
 * either a PrimaryDevice or an InvitedDevice. The view is built first, including a user list
 * backed by AssociatedCamAdapter. The device ID, baby name and firmware version are then filled in
 * from the argument and from the first matching stored RCameraObject row. For a primary device it
 * also decides whether to offer a firmware update, which launches CameraUpdateActivity for a
 * result. DeviceDetailPresenter calls back through the DeviceDetailView methods to show progress,
 * toasts, invite removal and a firmware status alert on the host.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.AssociatedCamAdapter;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.PrimaryDevice;
import fenviza.wearlesstech.com.fenviza.presenter.DeviceDetailPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.TextUtility;
import fenviza.wearlesstech.com.fenviza.views.interfaces.DeviceDetailView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class DeviceDetailsFragment extends Fragment implements DeviceDetailView, View.OnClickListener {
    public static final int FIRMWARE_UPDATE_REQUEST = 1;
    private ProgressDialog dialog;
    private TextView txtDeviceId;
    private TextView txtBabyName;
    private PrimaryDevice primaryDevice;
    /**
     * Set only by setPrimaryDeviceData, so it stays null for an invited device.
     */
    private String deviceId;
    private TextView txtUpdateNow;
    private TextView txtUpdated;
    private DeviceDetailPresenter presenter;
    private TextView txtCurrentVersion;
    /**
     * Set only on the primary-device path in collectFirmwareUpdateInfo.
     */
    private String currentFirmWareVersion;
    private AssociatedCamAdapter adapter;
    private ProgressBar cameraDetailProgressBar;
    private RCameraObject cameraObject;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_device_details, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initView runs, because initView hands it to the adapter.
        presenter = new DeviceDetailPresenter(this);
        initView(getView());
        // getArguments must be non-null, and it is also read inside getCameraListing. A missing
        // deviceData entry leaves the screen without device data.
        Parcelable data = getArguments().getParcelable("deviceData");
        if(data != null) {
            if (data instanceof PrimaryDevice) {
                primaryDevice = (PrimaryDevice) data;
                presenter.createPrimaryDeviceListing(primaryDevice);
                // setPrimaryDeviceData sets deviceId, and collectFirmwareUpdateInfo then uses it
                // as its query key, so these two calls must stay in this order.
                setPrimaryDeviceData(primaryDevice);
                collectFirmwareUpdateInfo();
            } else if (data instanceof InvitedDevice) {
                InvitedDevice invitedDevice = (InvitedDevice) data;
                setInvitedDeviceData(invitedDevice);
                //adding current version for update
                List<RCameraObject> rCameraObjects = getrCameraObjects(invitedDevice.getDeviceId());
                if(rCameraObjects!=null) {
                    // Only the first matching row is read. getrCameraObjects returns null instead
                    // of an empty list, so a non-null result always has index 0.
                    String firmWareVersion = rCameraObjects.get(0).getFirmWareVersion();
                    if (firmWareVersion != null) {
                        txtCurrentVersion.setText(String.format(getString(R.string.version_number), firmWareVersion));
                    }
                }

            }
        }
    }

    private void initView(View view) {
        RecyclerView rvAssociatedCam = (RecyclerView)view.findViewById(R.id.rvAssociatedCam);
        rvAssociatedCam.setLayoutManager(new LinearLayoutManager(getContext()));
        // Java evaluates arguments left to right, so getCameraListing runs before the ternary and
        // has already set primaryDevice from the arguments. For a primary device the adapter
        // therefore receives its ID, not null.
        adapter = new AssociatedCamAdapter(getContext(),getCameraListing(),(primaryDevice == null) ? null : primaryDevice.getDeviceId(), presenter);
        rvAssociatedCam.setAdapter(adapter);
        rvAssociatedCam.setNestedScrollingEnabled(false);
        txtDeviceId = (TextView) view.findViewById(R.id.txtDeviceId);
        txtBabyName = (TextView) view.findViewById(R.id.txtBabyName);
        txtUpdateNow = (TextView) view.findViewById(R.id.txtUpdateNow);
        txtUpdated = (TextView)view.findViewById(R.id.txtUpdated);
        txtCurrentVersion = (TextView)view.findViewById(R.id.txtCurrentVersion);
        txtUpdateNow.setOnClickListener(this);
        cameraDetailProgressBar = (ProgressBar) view.findViewById(R.id.cameraDetailProgressBar);
    }

    private void collectFirmwareUpdateInfo() {
        // Runs only for a primary device. If no row matches deviceId, nothing here changes.
        List<RCameraObject> rCameraObjects = getrCameraObjects(deviceId);
        if(rCameraObjects!=null) {
            cameraObject = rCameraObjects.get(0);
            txtUpdateNow.setVisibility(cameraObject.isUpdateAvailable()? View.VISIBLE : View.GONE);
            int firmwareVersionNumber = TextUtility.getFirmwareVersionNumber(cameraObject.getFirmWareVersion());
            int availableFirmware = TextUtility.getFirmwareVersionNumber(getSharedPref().getStringValue("firmware_version"));
            // The up-to-date label needs a positive current version that is at least the available
            // version saved in preferences. With current 12 and available 12 it shows, with
            // current 12 and available 13 it hides, and with current 0 it hides regardless.
            txtUpdated.setVisibility(firmwareVersionNumber > 0  &&  availableFirmware <= firmwareVersionNumber ? View.VISIBLE : View.GONE);
            currentFirmWareVersion = rCameraObjects.get(0).getFirmWareVersion();
            Log.d("DeviceDetailsFragment","deviceId " +deviceId+" currentFirmWareVersion " +  currentFirmWareVersion);
            if (currentFirmWareVersion != null) {
                txtCurrentVersion.setText(String.format(getString(R.string.version_number),currentFirmWareVersion));

            }
        }
    }

    @Nullable
    private List<RCameraObject> getrCameraObjects(String deviceId) {
        List<RCameraObject> rCameraObjects = RCameraObject.find(RCameraObject.class,"camera_id =?",deviceId);
        // An empty query result becomes null, so callers need only one null check before taking
        // index 0.
        if(rCameraObjects.isEmpty()) {
            rCameraObjects = null;
        }
        return rCameraObjects;
    }


    public void setPrimaryDeviceData(PrimaryDevice primaryDeviceData) {
        if(primaryDeviceData != null) {
            deviceId = primaryDeviceData.getDeviceId();
            List<RCameraObject> rCameraObjects = RCameraObject.find(RCameraObject.class, "camera_id=?", deviceId);
            // The update row changes only when a row exists and the view is attached. txtDeviceId
            // and txtBabyName are written regardless, so initView must already have run.
            if(!rCameraObjects.isEmpty() && getView() != null) {
                View llUpdateCam = getView().findViewById(R.id.llUpdateCam);
                llUpdateCam.setVisibility(rCameraObjects.get(0).isUpdateAvailable()? View.VISIBLE : View.GONE);
            }
            txtDeviceId.setText(deviceId);
            txtBabyName.setText(primaryDeviceData.getInfantName());
        }

    }

    @Override
    public void appRestart() {
        // The host and the static LiveVideoActivity.thisActivity are finished and
        // SocialLoginSignupActivity is opened before preferences are cleared.
        getActivity().finish();
        LiveVideoActivity.thisActivity.finish();
        ActivityUtils.goToNextActivity(getContext(), SocialLoginSignupActivity.class);
        getSharedPref().clearSharedPreference();
        // Set after clearSharedPreference so the walkthrough flag survives the wipe. Reversing the
        // two calls would erase it.
        getSharedPref().setBooleanValue("isWalkThroughDone", true);
    }

    @Override
    public void handleErrorResponseCall(Response response) {
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int msg) {

    }


    @Override
    public void showProgressDialog(int msg) {
        // Progress is shown with the inline ProgressBar rather than a dialog, and the message ID
        // is ignored.
        cameraDetailProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressDialog() {
        cameraDetailProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteInviteSuccess(String email) {
        // The adapter removes the row matching the email, lowers its invited-member count and
        // redraws the whole list.
        adapter.removeCam(email);
        adapter.decreaseInviteMemberCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteInviteFail() {
        Toast.makeText(getContext(),getString(R.string.error_something_wrong),Toast.LENGTH_SHORT).show();
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(getContext());
    }

    @Override
    public void showProgressDialog() {

    }

    public void setInvitedDeviceData(InvitedDevice invitedDeviceData) {
        txtDeviceId.setText(invitedDeviceData.getDeviceId());
        txtBabyName.setText(invitedDeviceData.getInfantName());
    }
    public List<Object> getCameraListing(){
        ArrayList<Object> list = new ArrayList<>();
        Parcelable data = getArguments().getParcelable("deviceData");
        if(data != null) {
            if (data instanceof PrimaryDevice) {
                primaryDevice = (PrimaryDevice) data;
                // A primary device's list starts with a null placeholder, then the primary user,
                // then any invited users. Positions are therefore shifted by one compared with an
                // invited device, whose list starts with the primary user.
                list.add(null);  // dummy object
                list.add(primaryDevice.getPrimaryUser());
                if (primaryDevice.getInvitedUsers() != null) {
                    list.addAll(primaryDevice.getInvitedUsers());
                }
            } else if(data instanceof InvitedDevice) {
                InvitedDevice invitedDevice = (InvitedDevice) data;
                list.add(invitedDevice.getPrimaryUser());
                // getInvitedUsers must return a non-null list here, since addAll throws
                // NullPointerException on null and this branch has no check.
                list.addAll(invitedDevice.getInvitedUsers());
            }
        }
        return list;
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.txtUpdateNow:
                AmplitudeEvents.getInstance().trackEvent("Firmware_Update_Now_Clicked");
                updateNow();
                break ;
        }
    }


    private void updateNow() {
        TextUtility.getFirmwareVersionNumber(currentFirmWareVersion);
        final String firmwareFile = getSharedPref().getStringValue("firmware_file_name");
        AmplitudeEvents.getInstance().trackEvent("Firmware_Local_Update_Initiated");
        Intent  intent = new Intent(getContext(), CameraUpdateActivity.class );
        intent.putExtra("firmware_update_filename", firmwareFile);
        intent.putExtra("cameraId", deviceId);
        // The current version comes from the stored row, or is an empty string when no row
        // matches. The new version and the file name come from shared preferences.
        intent.putExtra("current_version", getVersion(deviceId));
        intent.putExtra("new_version", getSharedPref().getStringValue("firmware_version"));
        startActivityForResult(intent, FIRMWARE_UPDATE_REQUEST);

    }

    private String getVersion(String deviceId) {
        List<RCameraObject> rCameraObjects = RCameraObject.find(RCameraObject.class, "camera_id=?", deviceId);
        // Returns an empty string, not null, when no row matches.
        return !rCameraObjects.isEmpty() ? rCameraObjects.get(0).getFirmWareVersion() : "";
    }
    @Override
    public void showFirmwareStatusAlert(boolean isResponseOk) {
        // The host must be a UserAccountActivity, since the cast throws ClassCastException
        // otherwise. The alert is forwarded only while the host is not finishing.
        if((UserAccountActivity)getActivity() != null  && !((UserAccountActivity) getActivity()).isFinishing()) {
            ((UserAccountActivity) getActivity()).showFirmwareStatusAlert(isResponseOk);
        }
    }
}
