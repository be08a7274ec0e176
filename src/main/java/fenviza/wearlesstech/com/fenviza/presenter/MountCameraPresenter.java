/*
 * Advances a camera mounting pager one page at a time and hands off to the next activity once the
 * current item reaches 3.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.MountCameraView;

public class MountCameraPresenter
{
    private MountCameraView mountCameraView;

    public MountCameraPresenter(MountCameraView mountCameraView)
    {
        this.mountCameraView = mountCameraView;
    }

    public void changePagerItemOrGoToNextActivity(int currentItem)
    {
        // Item 2 moves to page 3; item 3 or higher leaves the pager.
        if (currentItem < 3)
        {
            mountCameraView.changePage((currentItem + 1));
        }
        else
        {
            mountCameraView.goToNextActivity();
        }
    }

    /**
     * Sets isWalkThroughDone in the preferences the caller supplies.
     */
    public void setPreference(SharedPreferenceManager sharedPreferenceManager)
    {
        sharedPreferenceManager.setBooleanValue("isWalkThroughDone", true);
    }
}
