package fenviza.wearlesstech.com.fenviza.views.interfaces;

/**
 * View contract for the forgot password screen at UI level.
 */

public interface ForgotPasswordView extends BaseView {
    /**
     * Everything else comes from BaseView.
     */
    void showConfirmationDialog();
}
