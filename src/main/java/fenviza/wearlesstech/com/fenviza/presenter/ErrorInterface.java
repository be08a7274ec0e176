/*
 * Callbacks through which a view marks input layouts with errors, one for the two login fields and
 * one for the five sign-up fields.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.support.design.widget.TextInputLayout;

/**
 * Interface to communicate with Login view
 */
public interface ErrorInterface {
    void setTextInputLoginError(TextInputLayout emailLayout, TextInputLayout passwordLayout);

    void setTextInputSignUpError(TextInputLayout nameLayout, TextInputLayout emailLayout, TextInputLayout passwordLayout, TextInputLayout cnfmPasswordLayout, TextInputLayout phoneNumLayout);
}
