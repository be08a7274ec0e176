/*
 * Lets the signed-in user change their password. A tap on the update button or its label sends the
 * three fields to the presenter for local checks, and the presenter reports a failed rule through
 * setError. A valid form sends a request, when a connection exists, behind a progress dialog. The
 * presenter answers through showResponseMessage or showErrorMessage; both dismiss the dialog, and
 * only a successful response closes the screen.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.presenter.ChangePasswordPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.views.interfaces.ChangePasswordView;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordView, View.OnClickListener
{

    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private TextInputLayout tilOldPassword, tilNewPassword, tilConfirmPassword;
    private ChangePasswordPresenter changePasswordPresenter;
    private RelativeLayout updatePasswordView;
    private TextView txtUpdatePassword;
    private ProgressDialogUtility progressDialogUtility;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);

        initView();
        Analytics.trackScreen("change_password");
    }

    private void initView()
    {
        this.setToolBar(getString(R.string.change_password),true);

        progressDialogUtility=new ProgressDialogUtility(this);

        etOldPassword = (EditText) findViewById(R.id.etOldPass);
        etNewPassword = (EditText) findViewById(R.id.etNewPass);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPass);

        updatePasswordView = (RelativeLayout) findViewById(R.id.updatePwdBtn);
        updatePasswordView.setOnClickListener(this);

        txtUpdatePassword = (TextView) findViewById(R.id.txtUpdatePassword);
        txtUpdatePassword.setOnClickListener(this);

        tilOldPassword = (TextInputLayout) findViewById(R.id.tilOldPass);
        tilNewPassword = (TextInputLayout) findViewById(R.id.tilNewPass);
        tilConfirmPassword = (TextInputLayout) findViewById(R.id.tilConfirmPass);

        changePasswordPresenter = new ChangePasswordPresenter(this);

    }

    @Override
    public void setError(int viewId, int errorStringID)
    {
        // All three errors are cleared first so only the latest one is shown. A viewId that
        // matches no case just leaves every field clear.
        tilOldPassword.setError(null);
        tilNewPassword.setError(null);
        tilConfirmPassword.setError(null);

        switch (viewId)
        {

            case R.id.tilConfirmPass:
                tilConfirmPassword.setError(getString(errorStringID));
                break;
            case R.id.tilNewPass:
                tilNewPassword.setError(getString(errorStringID));
                break;
            case R.id.tilOldPass:
                tilOldPassword.setError(getString(errorStringID));
                break;
        }
    }

    @Override
    public void showResponseMessage(boolean isResponseOK, int stringId)
    {
        // stringId is a string resource ID, resolved here with getString.
        progressDialogUtility.dismissProgressDialogWithText();
        Toast.makeText(this, getString(stringId), Toast.LENGTH_SHORT).show();
        if (isResponseOK)
        {
            finish();
        }

    }

    @Override
    public void showErrorMessage(String message)
    {
        progressDialogUtility.dismissProgressDialogWithText();

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.updatePwdBtn:
            // The button and its label share one handler, so a tap on either does the same thing.
            case R.id.txtUpdatePassword:
                // Validation runs before the connectivity check, so field errors still appear
                // while offline.
                boolean isValidPassword = changePasswordPresenter.passwordValidated(etOldPassword.getText().toString(),
                        etNewPassword.getText().toString(), etConfirmPassword.getText().toString());

                if (isValidPassword)
                {
                    if (ConnectionManager.isConnectionAvailable(this))
                    {
                        progressDialogUtility.showProgressDialogWithText(getString(R.string.changing_password));
                        // Only the old and new passwords are sent; the confirmation field is used
                        // just for validation.
                        changePasswordPresenter.changePassword(etOldPassword.getText().toString(), etNewPassword.getText().toString());
                    }
                    else
                    {
                        Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }


    @Override
    public void appRestart()
    {
        // Signs the user out: it closes the live video screen, opens the login screen, clears all
        // preferences and then finishes. isWalkThroughDone is written after the clear, because
        // clearSharedPreference would otherwise remove it.
        LiveVideoActivity.thisActivity.finish();
        ActivityUtils.goToNextActivity(this,SocialLoginSignupActivity.class);
        getSharedPref().clearSharedPreference();
        getSharedPref().setBooleanValue("isWalkThroughDone",true);
        finish();
    }

}
