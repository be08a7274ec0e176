/*
 * Collects email, name, phone and password for a new account and hands them to
 * LoginSignupPresenter. The presenter validates the input, performs the signup and reports back
 * through the SignUpView callbacks implemented here. The input layouts are handed to the presenter
 * before any listener is attached. The activity provides the toasts, field errors, progress
 * dialog, navigation and a success overlay. A registration starts from the signup button or its
 * container; it runs validation first and calls the presenter only when a connection is available.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import fenviza.wearlesstech.com.fenviza.utility.MovementCheck;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SignUpView;

public class SignUpActivity extends BaseActivity implements SignUpView, View.OnClickListener {

    private LoginSignupPresenter mLoginSignupPresenter;
    private TextInputLayout tilEmail, tilPassword, tilFirstName, tilLastName, tilPhoneNo;
    private EditText etEmail, etPassword, etFirstName, etLastName, etPhoneNo;
    private ProgressDialogUtility progressDialogUtility;
    private TextView btnNext;
    private LinearLayout llSignup;
    private RelativeLayout registerSuccessfullView;
    private TextView txtHaveAccount;
    private TextView termsPrivacyText;
    private ImageView backBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        registerSuccessfullView = (RelativeLayout) findViewById(R.id.registrastionSuccesfullView);
        // Returning true consumes every touch, so once the success overlay is visible the form
        // underneath cannot be used.
        registerSuccessfullView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mLoginSignupPresenter = new LoginSignupPresenter(this);
        Analytics.getInstance(this).logEvent("screen", "signup_screen", null,"signup_screen");
        Analytics.trackScreen("signup_screen");
        // The soft keyboard is requested visible as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initUI();

    }

    /**
     * Initialize all the UI Elements and set single touch listener
     * */
    private void initUI() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etPhoneNo = (EditText) findViewById(R.id.etPhoneNo);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tilEmail = (TextInputLayout) findViewById(R.id.tilEmail);
        tilFirstName = (TextInputLayout) findViewById(R.id.tilFirstName);
        tilLastName = (TextInputLayout) findViewById(R.id.tilLastName);
        tilPhoneNo = (TextInputLayout) findViewById(R.id.tilPhoneNo);
        tilPassword = (TextInputLayout) findViewById(R.id.tilPassword);
        btnNext = (TextView) findViewById(R.id.btnSignup);
        llSignup = (LinearLayout) findViewById(R.id.llSignup);
        backBtn = (ImageView) findViewById(R.id.navBackBtn);
        txtHaveAccount = (TextView) findViewById(R.id.txtHaveAccount);
        // This is done before the click listeners below are attached, so the presenter already
        // holds the layouts when any registration can start.
        mLoginSignupPresenter.setTextInputSignUpError(tilEmail, tilFirstName, tilLastName, tilPhoneNo, tilPassword);
        initTermsAndPrivacy();
        llSignup.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        progressDialogUtility = new ProgressDialogUtility(this);

    }

    private void initiateRegistration(View v) {
        // The funnel start time is stored and the event is sent on every tap, even when validation
        // then fails.
        getSharedPref().setLongValue("funnel_setup_started",System.currentTimeMillis());
        AmplitudeEvents.getInstance().trackFunnelStartEventTime("Register_Clicked");
        // All five fields are passed as raw strings. perFormSignUp takes no arguments and is
        // reached only after validateEntries returns true and a connection is present.
        boolean validation = mLoginSignupPresenter.validateEntries(etEmail.getText().toString(),
                etFirstName.getText().toString(), etLastName.getText().toString(), etPhoneNo.getText().toString(), etPassword.getText().toString());

        if (validation) {
            if (ConnectionManager.isConnectionAvailable(this)) {
                // The keyboard is hidden through the tapped view before the signup request starts.
                hideSoftKeyboard(v);
                mLoginSignupPresenter.perFormSignUp();
            } else {
                Toast.makeText(SignUpActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initTermsAndPrivacy() {
        termsPrivacyText = (TextView) findViewById(R.id.termsPrivacyText);
        String termsAndPrivacy = getString(R.string.terms_privacy_signup);
        termsPrivacyText.setText(getTermsAndPolicyText(termsAndPrivacy), TextView.BufferType.SPANNABLE);
        // Click spans react to taps only when the TextView has a movement method, which here is
        // MovementCheck.
        termsPrivacyText.setMovementMethod(new MovementCheck());
    }

    private Spanned getTermsAndPolicyText(String termsAndPrivacy) {
        // Each span covers the first occurrence of the phrase, so each phrase must appear in the
        // full string. The span length uses the trimmed length: a phrase with one trailing space
        // and 17 characters gives 16, so the space is left outside the link.
        int start = termsAndPrivacy.indexOf(getString(R.string.terms_of_service));
        int end = TextUtils.getTrimmedLength(getString(R.string.terms_of_service));
        SpannableStringBuilder tcSpannableStr = new SpannableStringBuilder(termsAndPrivacy);
        tcSpannableStr.setSpan(new CustomClickSpannable(this,
                getString(R.string.terms_conditions_url),
                getString(R.string.terms_of_service),
                R.color.secondaryButtonColor), start, start + end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        start = termsAndPrivacy.indexOf(getString(R.string.privacy_policy));
        end = TextUtils.getTrimmedLength(getString(R.string.privacy_policy));
        tcSpannableStr.setSpan(new CustomClickSpannable(this,
                getString(R.string.privacy_policy_url),
                getString(R.string.privacy_policy),
                R.color.secondaryButtonColor), start, start + end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        return tcSpannableStr;
    }

    /**
     * See {@link SignUpView#setToast(int, int)} (int, int)}
     */
    @Override
    public void setToast(int stringID, int toastLength) {
        Toast.makeText(SignUpActivity.this, getString(stringID), toastLength).show();
    }

    /**
     * See {@link SignUpView#setToast(String, int)} (String, int)}
     */
    @Override
    public void setToast(String msg, int toastLength) {
        Toast.makeText(SignUpActivity.this, msg, toastLength).show();
    }

    /**
     * See {@link SignUpView#getSharedPref()} ()}
     */
    @Override
    public SharedPreferenceManager getSharedPref() {
        // Fetched through getInstance on each call instead of being kept in a field.
        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(this);
        return sharedPreferenceManager;
    }

    /**
     * See {@link SignUpView#setFieldError(TextInputLayout, int)} (TextInputLayout, int)}
     */
    @Override
    public void setFieldError(TextInputLayout textInputLayout, int stringID) {
        textInputLayout.setError(getString(stringID));
    }

    /**
     * See {@link SignUpView#goToNextScreen(Class, Bundle)} (Class, Bundle)}
     */
    @Override
    public void goToNextScreen(Class clazz, Bundle bundle) {

        ActivityUtils.goToNextActivity(this, clazz,
                bundle == null ? null : bundle, true);

    }

    /**
     * See {@link SignUpView#showProgressDialog()} ()}
     */
    @Override
    public void showProgressDialog() {
        // The logging-in text is also used while the signup request runs.
        progressDialogUtility.showProgressDialogWithText(R.string.logging_in);
    }

    /**
     * See {@link SignUpView#dismissProgress()} ()}
     */
    @Override
    public void dismissProgress() {
        progressDialogUtility.dismissProgressDialogWithText();
    }

    @Override
    public void onRegistrationSuccess() {
        // Reveals the touch-blocking overlay set up in onCreate.
        registerSuccessfullView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress dialog is dismissed when the screen stops, so it does not stay up after
        // leaving for the next activity.
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and its container trigger the same registration path.
            case R.id.btnSignup:
            case R.id.llSignup:
                initiateRegistration(v);
                break;
            case R.id.navBackBtn:
                onBackNavigation();
                break;
            default:
                break;

        }
    }

}
