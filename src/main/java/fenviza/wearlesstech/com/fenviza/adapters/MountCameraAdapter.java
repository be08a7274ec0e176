package fenviza.wearlesstech.com.fenviza.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fenviza.wearlesstech.com.fenviza.views.MountCameraFragment;

/**
 * The pages of the mounting guide: page 0 is the intro, pages 1 to 3 the steps. Each page is a
 * MountCameraFragment told its position through the "position" argument.
 */
public class MountCameraAdapter extends FragmentStatePagerAdapter {

    private static final int PAGE_COUNT = 4;

    public MountCameraAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        MountCameraFragment fragment = new MountCameraFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
