/*
 * Shows the login form, forwards its input to a LoginSignupPresenter and acts as that presenter's
 * LoginView, so errors, toasts, the progress dialog and navigation can all be driven through the
 * callbacks below. onCreate builds the presenter before initUI, because initUI hands the email and
 * password layouts to it. A tap on the login button or the sign-in row validates the two fields,
 * then checks connectivity, and only then starts the login. The back arrow and the forgot-password
 * link only navigate.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.presenter.LoginSignupPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.CustomClickSpannable;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.LoginView;

/**
 * Activity to handle login and Resister Action
 */
public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    private LoginSignupPresenter mLoginSignupPresenter;
    private EditText etEmail;
    private EditText etPassword;
    private TextInputLayout tilEmail;
    private TextInputLayout tilPassword;
    private ProgressDialogUtility progressDialogUtility;
    private TextView btnDone;
    private TextView forgotPasswordBtn;
    private LinearLayout llSignin;
    private ImageView backBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must exist before initUI runs, since initUI passes the input layouts to it; the
        // presenter receives this activity as its LoginView.
        mLoginSignupPresenter = new LoginSignupPresenter(this);
        Analytics.getInstance(this).logEvent("screen", "login_screen", null, "login_screen");
        Analytics.trackScreen("login_screen");
        // Asks for the soft keyboard to be shown as soon as the window appears, so the user can
        // type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_VISIBLE);
        initUI();
    }

    /**
     * Init UI
     */
    private void initUI() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tilEmail = (TextInputLayout) findViewById(R.id.tilEmail);
        tilPassword = (TextInputLayout) findViewById(R.id.tilPassword);
        btnDone = (TextView) findViewById(R.id.loginButton);
        llSignin = (LinearLayout) findViewById(R.id.llSignin);
        backBtn = (ImageView) findViewById(R.id.navBackBtn);
        forgotPasswordBtn = (TextView) findViewById(R.id.forgotPasswordBtn);

        mLoginSignupPresenter.setTextInputLoginError(tilEmail, tilPassword);
        btnDone.setOnClickListener(this);
        llSignin.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        forgotPasswordBtn.setOnClickListener(this);
        // Created during onCreate rather than on first use, because onStop calls dismissProgress
        // every time and that relies on this instance.
        progressDialogUtility = new ProgressDialogUtility(this);
    }

    private Spanned getSupportText(String supportEmail) {
        // Precondition: supportEmail must contain the address literal, otherwise indexOf gives -1
        // and the span range below starts before the text.
        int start = supportEmail.indexOf("hello@support.example");
        // The literal has no surrounding whitespace, so its trimmed length is its full length and
        // the span covers exactly the address.
        int end = start + TextUtils.getTrimmedLength("hello@support.example");
        SpannableStringBuilder tcSpannableStr = new SpannableStringBuilder(supportEmail);

        // Inclusive-inclusive flags make the clickable span grow if text is inserted at either of
        // its edges.
        tcSpannableStr.setSpan(new CustomClickSpannable(this, this, "hello@support.example", R.color.secondaryButtonColor), start,
                end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return tcSpannableStr;
    }

    /**
     * Signup button click action
     */
    private void gotoSignup() {
        ActivityUtils.goToNextActivity(this, SignUpActivity.class, null, true);
    }

    @Override
    public void setToast(int stringID, int toastLength) {
        Toast.makeText(this, getString(stringID), toastLength).show();
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        // Looks up the shared instance on every call instead of caching it in a field.
        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(this);
        return sharedPreferenceManager;
    }

    @Override
    public void setFieldError(TextInputLayout textInputLayout, int stringID) {
        textInputLayout.setError(getString(stringID));
    }

    @Override
    public void goToNextScreen(Class clazz) {
        ActivityUtils.goToNextActivity(this, clazz, null, true);
    }

    @Override
    public void showProgressDialog() {
        progressDialogUtility.showProgressDialogWithText(R.string.logging_in);
    }

    @Override
    public void dismissProgress() {
        progressDialogUtility.dismissProgressDialogWithText();
    }

    @Override
    public void setToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps a logging-in dialog from staying up once the activity is no longer
        // visible, for example when the user leaves mid-request.
        dismissProgress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgotPasswordBtn:
                ActivityUtils.goToNextActivity(this, ForgotPasswordActivity.class);
                break;
            case R.id.llSignin:
            // The sign-in row and the login button fall through to the same branch, so both log
            // the same analytics events and run the same login flow.
            case R.id.loginButton:
                Analytics.trackEvent("click_event", "login");
                AmplitudeEvents.getInstance().trackEvent("Login_Clicked");

                // validate fields
                boolean validation = mLoginSignupPresenter.validateEntries(etEmail.getText().toString(), null,
                        null, null, etPassword.getText().toString());
                // The null arguments are fields this screen lacks, so only the email and password
                // are checked; nothing further happens when validation fails.
                if(validation) {
                    // check for internet availability
                    if (ConnectionManager.isConnectionAvailable(this)) {
                        // The keyboard is hidden only when the request is about to start; after a
                        // failed validation it stays up so the user can correct the input.
                        hideSoftKeyboard(view);
                        mLoginSignupPresenter.perFormLogin();
                    } else {
                        // No login attempt is made while offline; only a short toast is shown.
                        Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.navBackBtn:
                onBackNavigation();
                break;
        }
    }
}
