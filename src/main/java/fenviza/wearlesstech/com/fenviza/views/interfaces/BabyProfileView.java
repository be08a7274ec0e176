/*
 * Extends BaseView with success and failure callbacks for fetching a BabyProfileModel. Its
 * progress methods repeat BaseView's signatures, so one implementation serves both.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.babyprofilemodel.BabyProfileModel;

public interface BabyProfileView extends BaseView{

    void onGetBabyProfileSuccess(BabyProfileModel body);

    void onGetBabyProfileFail();

    void showProgressDialog();

    void dismissProgressDialog();
}
