/*
 * Extends BaseView with update success and failure callbacks and a UserProfileModel getter.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.userprofilemodel.UserProfileModel;

public interface EditProfileView extends BaseView{
    void onUpdateSuccess();

    void onUpdateFail();
    UserProfileModel getProfileData();

}
