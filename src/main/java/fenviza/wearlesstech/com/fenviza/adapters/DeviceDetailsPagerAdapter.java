/*
 * Shows one DeviceDetailsFragment per page for the account's primary devices, followed by the
 * invited devices whose invitations were accepted. Each page gets its device as the "deviceData"
 * parcelable. With no devices, a single page is shown whose bundle has no device. With two or more
 * devices, pages take 92% of the width, so the next page's edge shows.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.PrimaryDevice;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.UserAccount;
import fenviza.wearlesstech.com.fenviza.views.DeviceDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Device details fragment pager adapter
 */
public class DeviceDetailsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The screen width.
     */
    public static final float SCREEN_WIDTH = 0.92f;
    private List<Parcelable> deviceList;
    private UserAccount userAccount;

    public DeviceDetailsPagerAdapter(FragmentManager fm, UserAccount userAccounts) {
        super(fm);
        userAccount = userAccounts;

        // Primary devices come first, so page order is all owned devices, then accepted invited
        // devices in list order.
        deviceList = new ArrayList<>();

        if (userAccounts != null) {
            List<PrimaryDevice> primaryDevicesList = userAccounts.getPrimaryDevices();
            if (primaryDevicesList != null) {
                deviceList.addAll(primaryDevicesList);
            }

            List<InvitedDevice> invitedDevicesList = userAccounts.getInvitedDevices();
            if (invitedDevicesList != null) {
                for (InvitedDevice invitedDevice : invitedDevicesList) {
                    if (invitedDevice.isAccepted()) {
                        deviceList.add(invitedDevice);
                    }
                }
            }
        }
    }


    @Override
    public Fragment getItem(int position) {
        DeviceDetailsFragment deviceDetailsFragment = new DeviceDetailsFragment();
        Bundle b = new Bundle();
        // When the list is empty, the single page's fragment gets an empty bundle and must handle
        // a missing "deviceData".
        if (deviceList != null && !deviceList.isEmpty()) {
            b.putParcelable("deviceData", deviceList.get(position));
        }
        deviceDetailsFragment.setArguments(b);
        return deviceDetailsFragment;
    }

    @Override
    public int getCount() {
        // Returns at least one page, so an account without devices still shows a placeholder page.
        return (deviceList != null && !deviceList.isEmpty()) ? deviceList.size() : 1;
    }

    @Override
    public float getPageWidth(int position) {
        if (deviceList != null && !deviceList.isEmpty() && deviceList.size() != 1) {
            return SCREEN_WIDTH;
        } else {
            return 1f;
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no saved fragment state, so pages are rebuilt from
        // getItem after a restore.
        return null;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException from the superclass while committing fragment changes is
            // caught and only printed, so the update is skipped instead of crashing.
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
