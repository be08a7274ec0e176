package fenviza.wearlesstech.com.fenviza.models.forgotpasswordmodel;

/**
 * Forgot password response; callers only check that a body arrived.
 */
public class ForgotPasswordModel {
}
