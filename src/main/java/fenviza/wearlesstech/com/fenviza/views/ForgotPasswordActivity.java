/*
 * Lets the user request a password-reset link by email. Both request buttons check the email
 * field: an empty field or one that fails the pattern gets an inline error. A valid address goes
 * to ForgotPasswordPresenter when a network connection is available; otherwise a toast is shown.
 * The activity is the presenter's ForgotPasswordView, so the presenter calls back for the progress
 * dialog, toasts, restart and the success overlay. Either OK control closes the screen.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.presenter.ForgotPasswordPresenter;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.ForgotPasswordView;

/**
 * Forgot password Activity
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, ForgotPasswordView {

    public EditText userEmail;
    private ForgotPasswordPresenter presenter;
    private TextInputLayout tilUserEmail;
    private TextView txtOkay;
    private RelativeLayout forgotSuccessfullView;
    private ProgressDialogUtility progressDialogUtility;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        progressDialogUtility = new ProgressDialogUtility(this);
        initViews();
    }

    /**
     * Show the forgot password screen with relevant details including tool bar, Request buttons
     * and other click listeners.
     */
    private void initViews() {
        setToolBar(getString(R.string.forgot_password_title), true);
        // The presenter receives this activity as its view and is created before any click
        // listener is attached.
        presenter = new ForgotPasswordPresenter(this);
        userEmail = (EditText) findViewById(R.id.etEmail);
        tilUserEmail = (TextInputLayout) findViewById(R.id.tilEmail);
        findViewById(R.id.btnRequestReset).setOnClickListener(this);
        findViewById(R.id.llButtonReqLink).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        forgotSuccessfullView = (RelativeLayout) findViewById(R.id.forgotSuccesfullView);
        txtOkay = (TextView) findViewById(R.id.txtOkay);
        txtOkay.setOnClickListener(this);
        // The success overlay consumes all touches, so the form behind it cannot be used while it
        // is shown.
        forgotSuccessfullView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Analytics.trackScreen("forgot_password");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnOk:
                finish();
                break;

            case R.id.txtOkay:
                forgotSuccessfullView.setVisibility(View.GONE);
                finish();
                break;

            case R.id.btnRequestReset:
            case R.id.llButtonReqLink:
                Analytics.trackEvent("click_event", "Request reset link");
                // isEmpty is true only for zero-length text, so whitespace-only input skips this
                // branch and fails the pattern check below.
                if (TextUtils.isEmpty(userEmail.getText())) {
                    tilUserEmail.setError(getResources().getString(R.string.empty_email_error));
                } else if (!userEmail.getText().toString().matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$")) {
                    tilUserEmail.setError(getResources().getString(R.string.incorrect_email_error));
                } else {
                    Analytics.trackEvent("click_event", "forgot_password");
                    Analytics.getInstance(this).logEvent("click_event", "forgot_password", null, "forgot_password");

                    // The error is cleared only on the valid path; each failed check replaces the
                    // previous message.
                    tilUserEmail.setError(null);
                    // Without a connection the presenter is not called, so no request is made and
                    // no progress dialog appears.
                    if (ConnectionManager.isConnectionAvailable(this))
                        presenter.requestPassword(userEmail.getText().toString());
                    else
                        Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                }
                //hide the soft keyboard
                View viewFocus = getCurrentFocus();
                // Runs after every request tap, whether or not validation passed; getCurrentFocus
                // may return null when no view holds focus.
                if (viewFocus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the clicked view's window token, which belongs to the same window as
                    // the focused field.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
        }

    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void showProgressDialog() {
        progressDialogUtility.showProgressDialogWithText(R.string.please_wait);
    }

    @Override
    public void dismissProgressDialog() {
        // Dismissal is skipped once the activity is finishing, because the dialog is tied to this
        // activity's window.
        if (!isFinishing()) {
            progressDialogUtility.dismissProgressDialogWithText();
        }
    }

    @Override
    public void appRestart() {
        // Delegates to restartAppFromLogin, inherited from BaseActivity, and passes it the
        // shared-preference instance.
        restartAppFromLogin(getSharedPref());
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int msg) {
        // This overload takes a string resource id and resolves it with getString before showing
        // the toast.
        Toast.makeText(this, getString(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showConfirmationDialog() {
        // Called by the presenter; txtOkay hides the overlay again and finishes the activity.
        forgotSuccessfullView.setVisibility(View.VISIBLE);
    }
}
