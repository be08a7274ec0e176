package fenviza.wearlesstech.com.fenviza.models.changepasswordmodel;

/**
 * Change password response; callers only check that a body arrived.
 */
public class ChangePasswordModel {
}
