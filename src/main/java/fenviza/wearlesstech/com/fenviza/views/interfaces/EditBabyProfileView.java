/*
 * Extends BaseView with callbacks for a baby profile update succeeding or failing, and a move to
 * the live feed.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.babyprofilemodel.BabyProfileEntity;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

public interface EditBabyProfileView extends BaseView{
    void onBabyProfileUpdateSuccess(BabyProfileEntity body);

    void onBabyProfileUpdateFail();

    /**
     * This is separate from BaseView's getSharedPref(), so implementers must supply both.
     */
    SharedPreferenceManager getSharedPrefs();

    void gotoLiveFeed();

    void showProgressDialog();

    void dismissProgressDialog();
}
