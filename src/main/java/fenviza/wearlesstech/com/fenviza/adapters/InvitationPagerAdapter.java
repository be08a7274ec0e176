/*
 * Builds a swipeable set of InvitationFragment pages, one per invited device. Each page's
 * arguments carry its position, the list size, a "no_invite" flag and its device. An empty or null
 * list still gives one page, with "no_invite" set to true and no device. instantiateItem and
 * destroyItem keep a position-to-fragment map of the pages that are alive, which other code reads
 * through getViews.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.views.InvitationFragment;

import java.util.List;

/**
 * Invitation page adapter
 */
public class InvitationPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The screen width.
     */
    public static final float SCREEN_WIDTH = 0.95f;
    private final List<InvitedDevice> lists;
    /**
     * Holds only pages currently attached, keyed by position. Entries are added in instantiateItem
     * and removed in destroyItem.
     */
    private final SparseArray<Fragment> views;

    public InvitationPagerAdapter(FragmentManager supportFragmentManager, List<InvitedDevice> invitedDevices) {
        super(supportFragmentManager);
       this.lists = invitedDevices;
        views = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        InvitationFragment invitationFragment = new InvitationFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putInt("list_size", lists == null ? 0 : lists.size());
        b.putBoolean("no_invite", (lists == null || lists.isEmpty()));
        if (lists != null && !lists.isEmpty()) {
            b.putParcelable("invited_device_data", lists.get(position));
        }
        invitationFragment.setArguments(b);
        return invitationFragment;
    }

    /**
     * Keeps each page's fragment under its position until the pager destroys that page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses the fragment it already holds for this position, or calls getItem
        // to create one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        views.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the entry first, so getViews never hands out a fragment the pager is removing.
        views.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // For example, a null or empty list gives one page, and three devices give three pages.
        return (lists != null && !lists.isEmpty()) ? lists.size() : 1;
    }

    @Override
    public float getPageWidth(int position) {
        //When only one device is added, page has the full width.
        if (lists == null || lists.size() <= 1) {
            return 1f;
        } else {
            // With two or more invitations, each page takes 95% of the width, so part of the next
            // page stays visible.
            return SCREEN_WIDTH;
        }
    }

    /**
     * Returns the live map, not a copy. Entries are fragments for positions that are currently
     * instantiated.
     */
    public SparseArray<Fragment> getViews() {
        return views;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException from the superclass while committing fragment transactions is
            // caught and printed instead of crashing.
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
