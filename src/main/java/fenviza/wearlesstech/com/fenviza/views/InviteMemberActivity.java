/*
 * Collects an email address and asks InviteUserPresenter to invite that person to the camera whose
 * id came in the intent. The input is checked for emptiness and then against an email pattern
 * before any request is made. The presenter reports back through the progress, toast,
 * onMemberInvited and appRestart callbacks. Success closes the screen.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.presenter.InviteUserPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.InviteMemberView;

public class InviteMemberActivity extends BaseActivity implements View.OnClickListener,InviteMemberView{
    private EditText edtEmail;
    private ProgressDialog dialog;
    InviteUserPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member);
        setToolBar(getString(R.string.invite_member),true,UserAccountActivity.class,R.drawable.back_btn);
        presenter = new InviteUserPresenter(this);
        // The row and the button both lead to the same onClick branch.
        findViewById(R.id.llSignUp).setOnClickListener(this);
        findViewById(R.id.btnSignup).setOnClickListener(this);
        edtEmail = (EditText) findViewById(R.id.etEmail);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSignup:
            case R.id.llSignUp:
                String email = edtEmail.getText().toString();
                // The empty check comes first so that a blank field gets its own message instead
                // of the format error.
                if(TextUtils.isEmpty(email)){
                    Toast.makeText(this,getString(R.string.empty_email_error),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!email.matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$")){
                    Toast.makeText(this,getString(R.string.incorrect_email_error),Toast.LENGTH_SHORT).show();
                    return;
                }
                else{
                AmplitudeEvents.getInstance().trackEvent("MyAccount_Invite_User");
                showProgressDialog(R.string.please_wait);
                // The launching intent must carry extras with "cameraId", or this read fails.
                String cameraId=getIntent().getExtras().getString("cameraId");
                presenter.inviteMember(email,cameraId);}
        }
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void showProgressDialog(int msg) {
        // A new dialog is created on each call, and the field then points at the newest one.
        dialog=new ProgressDialog(this);
        dialog.setMessage(getString(msg));
        dialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Dismissal is skipped when the activity is finishing.
        if(dialog!=null && !isFinishing())
        dialog.dismiss();
    }

    @Override
    public void appRestart() {
        // Finishes the live video screen through its static reference and opens the login screen.
        // Preferences are then cleared, but the walkthrough flag is set again so the walkthrough
        // is not repeated.
        LiveVideoActivity.thisActivity.finish();
        ActivityUtils.goToNextActivity(this,SocialLoginSignupActivity.class);
        getSharedPref().clearSharedPreference();
        getSharedPref().setBooleanValue("isWalkThroughDone", true);
        finish();
    }

    @Override
    public void setToast(int msg) {
        Toast.makeText(this,getString(msg),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int duration, String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMemberInvited() {
        // Called after a successful invite; closing the screen returns the user to where they came
        // from.
        finish();
    }
}
