package fenviza.wearlesstech.com.fenviza.views.interfaces;

/**
 * View contract for the walk through screen at UI level.
 */

public interface WalkThroughView {

    /**
     * position selects the page to show.
     */
    void changePage(int position);

    void goToNextActivity();
}
