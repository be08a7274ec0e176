/*
 * Edits the baby profile (name, gender, birth date, photo) tied to the primary active camera,
 * either during camera setup or later. initViews builds the screen and fills it from intent extras
 * and the camera record. Saving validates the fields and, when a new photo exists, uploads it to
 * S3 through AWSUtils; the TransferListener callbacks then pass the profile to
 * EditBabyProfilePresenter. The presenter answers through the EditBabyProfileView methods, where
 * success writes the values into the local camera record. The picker timestamp, fixed once before
 * upload, links the uploaded file name to the URL sent with the profile.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.EditBabyProfileModel;
import fenviza.wearlesstech.com.fenviza.models.babyprofilemodel.BabyProfileEntity;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.presenter.EditBabyProfilePresenter;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ImagePicker;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SetupStepsUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.TimeStampCalculator;
import fenviza.wearlesstech.com.fenviza.utility.imagecrop.Crop;
import fenviza.wearlesstech.com.fenviza.views.interfaces.EditBabyProfileView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditBabyProfileActivity extends BaseActivity implements View.OnClickListener, EditBabyProfileView, TransferListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private EditText etBabyDOB;
    private EditText etBabyName;
    private CircleImageView ivBabyImage;
    private ProgressDialogUtility progressDialogUtility;
    private EditBabyProfilePresenter presenter;
    /**
     * Birth date in the format sent to the server. It is set only by the date picker or by a skip,
     * and stays null while the user keeps the existing date.
     */
    private String dateToSend = null;
    /**
     * Read from the "goto_next_screen" extra, default true, and passed unchanged to every
     * presenter call.
     */
    private boolean gotoNextScreen;
    /**
     * Holds the date picked in the dialog so it can be formatted for display. A skip replaces it
     * with today's date.
     */
    private Calendar mCalendar;
    private String timestamp;
    /**
     * Step index for the setup progress indicator when the stored flow type is 52.
     */
    private final int THIS_STEP_ONE_KEY_FLOW = 5;
    /**
     * Step index for the setup progress indicator in every other setup flow.
     */
    private final int THIS_STEP_ETHERNET_FLOW = 3;
    private ImagePicker imagePicker;
    private TextView btnSkip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_baby_profile);
        imagePicker = new ImagePicker(this);
        mCalendar = Calendar.getInstance();
        initViews();
        Analytics.trackScreen("edit_baby_profile");
    }

    private void initViews() {
        View view = findViewById(R.id.progressbar);
        // The setup step indicator is shown only while a camera setup is in progress. Otherwise it
        // is hidden.
        if (getSharedPref().getBooleanValue("isUnderCameraSetup")) {
            view.setVisibility(View.VISIBLE);
            if (getSharedPref().getIntValue("flowTypeCamSetup") == Constants.General.ONEKEY_FLOW) {
                new SetupStepsUtility(this, THIS_STEP_ONE_KEY_FLOW, view).setupSteps();
            } else {
                new SetupStepsUtility(this, THIS_STEP_ETHERNET_FLOW, 1, view).setupSteps();
            }

        } else {
            view.setVisibility(View.GONE);
        }
        btnSkip = (TextView) findViewById(R.id.txtSkip);
        btnSkip.setOnClickListener(this);
        // During setup the toolbar has no back button, Skip is visible and the update and
        // walkthrough flags are cleared. gotoLiveFeed sets the update flag again once the profile
        // is stored.
        if (getSharedPref().getBooleanValue("isUnderCameraSetup")) {
            setToolBar(getString(R.string.enter_your_baby_details), false, BabyProfileActivity.class, -1);
            getSharedPrefs().setBooleanValue("isBabyProfileUpdate", false);
            getSharedPref().setBooleanValue("isWalkThroughDone", false);
            btnSkip.setVisibility(View.VISIBLE);
            AmplitudeEvents.getInstance().trackEvent("Setup_Baby_Prof_Reached");

        } else {
            setToolBar(getString(R.string.enter_your_baby_details), true, BabyProfileActivity.class, R.drawable.back_btn);
            btnSkip.setVisibility(View.GONE);
        }
        presenter = new EditBabyProfilePresenter(this);
        etBabyDOB = (EditText) findViewById(R.id.etBabyDOB);
        etBabyName = (EditText) findViewById(R.id.etBabyName);
        ivBabyImage = (CircleImageView) findViewById(R.id.ivBabyImage);
        ivBabyImage.setOnClickListener(this);
        findViewById(R.id.llSaveDetails).setOnClickListener(this);
        findViewById(R.id.btnSignup).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        gotoNextScreen = getIntent().getBooleanExtra("goto_next_screen", true);
        // Returning false lets the EditText still handle the touch normally. The calendar opens
        // only when the finger lifts, so one tap shows one dialog.
        etBabyDOB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showCalendar();
                }
                return false;
            }
        });
        // Fields are prefilled only when a primary camera exists. Without one the form starts
        // empty.
        if (CocoonCameraInfo.getInstance().getPrimaryActiveCamera() != null) {
            setupBabyData();
        }
    }

    private void setupBabyData() {
        Intent intent = getIntent();
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        // A saved image named in the "imageName" extra is loaded from the app's private
        // "activityDir" directory. With no name, the loading spinner is hidden at once.
        if (!TextUtils.isEmpty(intent.getStringExtra("imageName"))) {
            Picasso.with(this)
                    .load(new File(new ContextWrapper(this).getDir("activityDir", Context.MODE_PRIVATE), intent.getStringExtra("imageName")))
                    .placeholder(R.drawable.ic_baby_profile_edit).into(ivBabyImage, this);
        } else {
            findViewById(R.id.progressDialog).setVisibility(View.GONE);
        }
        // Gender extra 1, or no extra, selects boy. Any other value selects girl.
        radioGroup.check(intent.getIntExtra("baby_gender", 1) == 1 ? R.id.rbBabyBoy : R.id.rbBabyGirl);
        etBabyName.setText(intent.getStringExtra("baby_name"));
        etBabyName.setSelection(etBabyName.getText().length());
        // The stored birth date is shown through convertIntoDateFormat. If parsing fails, the
        // field is set to null and stays blank.
        if (!TextUtils.isEmpty(primaryActiveCamera.getBabyDob()))
            etBabyDOB.setText(convertIntoDateFormat(primaryActiveCamera.getBabyDob()));
    }

    // Converts a server timestamp into the displayed date, or null if it can't be parsed
    public String convertIntoDateFormat(String dob) {
        SimpleDateFormat FmtIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date dateIn = null;
        String strOut = null;
        SimpleDateFormat FmtOut = null;
        try {
            dateIn = FmtIn.parse(dob);
            FmtOut = new SimpleDateFormat("MMM dd, yyyy");
            strOut = FmtOut.format(dateIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strOut;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSignup:
            case R.id.llSaveDetails:
                RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                Analytics.trackEvent("click_event", "save_baby_details");
                AmplitudeEvents.getInstance().trackEvent("Update_Baby_Profile_Clicked");
                // Both name and birth date must be filled, but the error toast always names the
                // empty baby name.
                if (isDataCompleted()) {
                    showProgressDialog();
                    // A zero timestamp means none has been fixed yet. The current time is stored
                    // once, so the upload file name and the URL built later in getBabyObject and
                    // onBabyProfileUpdateSuccess use the same value.
                    if (imagePicker.getTimeMillis() == 0l) {
                        timestamp = TimeStampCalculator.getCurrentTimeStamp();
                        imagePicker.setTimeMillis(Long.parseLong(timestamp));
                    }
                    // A new image file exists, so the profile is sent only after the upload
                    // finishes, from onStateChanged. Without a file, the profile goes straight to
                    // the presenter when a network connection is available.
                    if (imagePicker.getOutputMediaFile(false, false) != null) {
                        AWSUtils.getInstance().uploadBabyProfileImage(this, imagePicker.getOutputMediaFile(false, false), getFilename(),
                                primaryActiveCamera.getBabyImgUrl(), this);
                    } else if(ConnectionManager.isConnectionAvailable(this)) {
                        presenter.editBabyProfile(getBabyObject(false), gotoNextScreen);
                    }else{
                        Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.empty_baby_name), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivBabyImage:
                imagePicker.startPickerActivity();
                break;
            case R.id.txtSkip:
                if (ConnectionManager.isConnectionAvailable(this)) {
                    showProgressDialog();
                    presenter.editBabyProfile(getBabyObject(true), gotoNextScreen); //reset profile to default
                } else {
                    Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed on both pause and resume, so it is never left showing when the
        // user returns to the screen.
        super.onPause();
        dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // During camera setup Back does nothing, so the user must save or skip. This also means
        // the onBackPressed call after a successful update closes the screen only outside setup.
        if (!getSharedPref().getBooleanValue("isUnderCameraSetup")) {
            finish();
        }
    }

    /**
     * Pads to two digits for the server date. For example, 7 gives "07" and 12 gives "12".
     */
    private String formatedDigit(int date) {
        StringBuilder datebuilder = new StringBuilder();
        return (date < 10) ? datebuilder.append("0").append(date).toString() : datebuilder.append(date).toString();
    }


    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Android months are zero-based, so 1 is added. A monthOfYear of 0 becomes "01", and a
            // day of 5 becomes "05". Both are inserted with the year into the
            // data_format_yyyy_mm_dd string resource.
            dateToSend = String.format(getString(R.string.data_format_yyyy_mm_dd), year, formatedDigit(monthOfYear + 1), formatedDigit(dayOfMonth));
            // The display text uses "MMM dd, yyyy" to match convertIntoDateFormat. dateToSend
            // keeps the server format.
            etBabyDOB.setText(new SimpleDateFormat("MMM dd, yyyy").format(mCalendar.getTime()));
        }
    };

    private void showCalendar() {
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so it does not cover the date dialog.
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Calendar calender = Calendar.getInstance();
        String babyDob = primaryActiveCamera.getBabyDob();
        DatePickerDialog datePickerDialog = getDatePickerDialog(calender, babyDob);
        if (datePickerDialog != null) {
            datePickerDialog.show();
        }
    }

    @NonNull
    private DatePickerDialog getDatePickerDialog(Calendar calender, String babyDob) {
        // The dialog opens on the stored birth date when it can be parsed. Otherwise it opens on
        // today.
        if (!TextUtils.isEmpty(babyDob)) {
            Calendar babyDOB = TimeStampCalculator.convertIntoDateFormat(babyDob);
            if (babyDOB != null) {
                return new DatePickerDialog(this, R.style.ProgressDialogTheme, dateSetListener,
                        babyDOB.get(Calendar.YEAR), babyDOB.get(Calendar.MONTH), babyDOB.get(Calendar.DAY_OF_MONTH));
            }
        }
        return new DatePickerDialog(this, R.style.ProgressDialogTheme, dateSetListener,
                calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // camera capture
                    // The capture flag is set before cropping. The crop result, not the raw
                    // capture, is what gets shown in the image view.
                    imagePicker.setImageCapture(true);
                    imagePicker.beginCrop(imagePicker.getImageUri());
                    break;
                case 2: // gallery pick
                    Uri galleryImage = data.getData();
                    if (imagePicker.isURIOfImage(galleryImage)) {
                        imagePicker.setImageCapture(true);
                        imagePicker.beginCrop(galleryImage);
                    } else {
                        Toast.makeText(this, R.string.image_format_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6709: // crop result
                    // Only the crop result updates the visible image. Upload uses
                    // imagePicker.getOutputMediaFile rather than this URI.
                    ivBabyImage.setImageURI(Crop.getOutput(data));
                    imagePicker.setImageCapture(true);
                    break;
            }
        }
    }

    @Override
    public void onStateChanged(int id, TransferState newState) {
        // On COMPLETED the profile is sent, now including the uploaded file's URL, and the dialog
        // is closed right after the hand-off. On FAILED the dialog is only closed, so nothing is
        // saved. Other states are ignored.
        if (newState == TransferState.COMPLETED) {
            Log.d("AWS", "profile Image Updated");
            if(ConnectionManager.isConnectionAvailable(this)){
                presenter.editBabyProfile(getBabyObject(false), gotoNextScreen);
            }else{
                Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            dismissProgressDialog();
        } else if (newState == TransferState.FAILED) {
            dismissProgressDialog();
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        Log.d("AWS", "onProgressChanged");
    }

    @Override
    public void onError(int id, Exception ex) {
        Log.d("AWS", "Error during upload: " + id, ex);
        Toast.makeText(this, "Error during upload", Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    public SharedPreferenceManager getSharedPrefs() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void onBabyProfileUpdateSuccess(BabyProfileEntity babyProfileEntity) {
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        // The image URL is replaced only when a picture was captured or picked. It is built from
        // the same getFilename value that was uploaded.
        if (imagePicker.isCaptured) {
            primaryActiveCamera.setBabyImgUrl(String.format("https://s3.amazonaws.com/babyprofile/BabyBucket/%1$s", getFilename()));
        }
        primaryActiveCamera.setBabyName(babyProfileEntity.getName());
        // The date comes from dateToSend, not from the server entity, and the stored date is kept
        // when none was picked.
        if (dateToSend != null) {
            primaryActiveCamera.setBabyDob(dateToSend);
        }
        primaryActiveCamera.setBabyGender(radioGroup.getCheckedRadioButtonId() == R.id.rbBabyBoy ? 1 : 0);
        primaryActiveCamera.save();
        Toast.makeText(this, R.string.update_successfully, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
        onBackPressed();
    }

    @Override
    public void onBabyProfileUpdateFail() {
        Toast.makeText(this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void showProgressDialog() {
        if (progressDialogUtility == null) {
            progressDialogUtility = new ProgressDialogUtility(this);
        }
        progressDialogUtility.showProgressDialogWithText(R.string.please_wait);
    }

    @Override
    public void dismissProgressDialog() {
        // Dismissal is skipped while the activity is finishing.
        if (progressDialogUtility != null && !isFinishing()) {
            progressDialogUtility.dismissProgressDialogWithText();
        }
    }

    @Override
    public void appRestart() {
        restartAppFromLogin(getSharedPref());
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int msg) {
        Toast.makeText(this, getString(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void gotoLiveFeed() {
        // Ends setup mode and marks the profile as updated before opening the live feed with the
        // bird-view setup flag.
        SharedPreferenceManager.getInstance(this).setBooleanValue("isUnderCameraSetup", false);
        getSharedPrefs().setBooleanValue("isBabyProfileUpdate", true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_bird_view_setup", true);
        ActivityUtils.goToNextActivity(this, LiveVideoActivity.class, bundle, true);
    }

    public EditBabyProfileModel getBabyObject(boolean isSkip) {
        Intent intent = getIntent();
        EditBabyProfileModel editBabyProfileModel = new EditBabyProfileModel();
        editBabyProfileModel.setDeviceId(CocoonCameraInfo.getInstance().getPrimaryActiveCamera().getCameraId());
        // A skip forces boy (1) and the default name from R.string.baby. Otherwise the checked
        // radio button and the trimmed typed name are used.
        editBabyProfileModel.setGender(isSkip ? 1 : radioGroup.getCheckedRadioButtonId() == R.id.rbBabyBoy ? 1 : 0);
        editBabyProfileModel.setName(isSkip ? getString(R.string.baby) : etBabyName.getText().toString().trim());
        if (isSkip) {
            // A skip sets the birth date to today in the server format. It also writes dateToSend,
            // so onBabyProfileUpdateSuccess stores that same date.
            mCalendar = Calendar.getInstance();
            dateToSend = String.format(getString(R.string.data_format_yyyy_mm_dd), mCalendar.get(Calendar.YEAR), formatedDigit(mCalendar.get(Calendar.MONTH) + 1),
                    formatedDigit(mCalendar.get(Calendar.DAY_OF_MONTH)));
            editBabyProfileModel.setDateOfBirth(dateToSend);
        } else {
            // When no new date was picked, the original "baby_dob" extra is sent back unchanged.
            editBabyProfileModel.setDateOfBirth(dateToSend == null ? intent.getStringExtra("baby_dob") : dateToSend);
        }
        // A skip sends no URL. Otherwise a new image file gives the S3 URL built from getFilename,
        // and no file gives the original "image_url" extra.
        if (!isSkip)
            editBabyProfileModel.setUrl(imagePicker.getOutputMediaFile(false, false) == null ? intent.getStringExtra("image_url") : String.format("https://s3.amazonaws.com/babyprofile/BabyBucket/%1$s", getFilename()));
        return editBabyProfileModel;
    }

    @NonNull
    private String getFilename() {
        StringBuilder builder = new StringBuilder();
        // The camera id comes from the "cameraId" extra, or from the primary camera when the extra
        // is empty. It is joined with "_", the picker timestamp and the file_format suffix. For
        // example, id "abc" and timestamp 1234 give "abc_1234" plus that suffix.
        return builder.append(!TextUtils.isEmpty(getIntent().getStringExtra("cameraId")) ? getIntent().getStringExtra("cameraId") : CocoonCameraInfo.getInstance().getPrimaryActiveCamera().getCameraId()).
                append("_").append(imagePicker.getTimeMillis()).append(getString(R.string.file_format)).toString();
    }

    public boolean isDataCompleted() {

        // The name is checked after trimming, so whitespace alone counts as empty. The date text
        // is checked untrimmed.
        return !TextUtils.isEmpty(etBabyName.getText().toString().trim()) && !TextUtils.isEmpty(etBabyDOB.getText().toString());
    }

    private long getMaxDate() {
        return Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Only records the choice for analytics. The gender is read from the radio group when the
        // profile is built.
        Analytics.trackEvent("click_event", checkedId == R.id.rbBabyBoy ? "baby_boy" : "baby_girl");
    }
}
