/*
 * Lets the signed-in user change their display name and profile photo, starting from values passed
 * in the launching intent's extras. Tapping update checks the name, then takes one of two paths.
 * If the picker reports an output image file, it uploads that file through AWSUtils and waits for
 * the transfer callbacks. Otherwise it calls the presenter directly. The presenter reads the form
 * back through getProfileData, which splits the name and chooses the new upload URL or the
 * previous one. The picker's timestamp must be set before getFilename runs, so the uploaded key
 * and the saved URL name the same file.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.userprofilemodel.UserProfileModel;
import fenviza.wearlesstech.com.fenviza.presenter.EditUserProfilePresenter;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.ImagePicker;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.TimeStampCalculator;
import fenviza.wearlesstech.com.fenviza.utility.imagecrop.Crop;
import fenviza.wearlesstech.com.fenviza.views.interfaces.EditProfileView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.squareup.picasso.Picasso;

import java.io.File;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, EditProfileView, TransferListener {
    private EditText etName;
    EditUserProfilePresenter presenter;
    /**
     * URL received from the caller; getProfileData sends it unchanged when no new image was
     * captured, and onUpdateSuccess replaces it.
     */
    private String oldImageUrl;
    /**
     * Current time as a decimal string; onClick parses it into a long to seed the picker when the
     * picker has no time yet.
     */
    private String timestamp;
    private ProgressDialogUtility progressDialogUtility;
    private ImagePicker imagePicker;
    /**
     * File name of a locally stored profile image inside the app's private "activityDir"
     * directory; an empty value means there is nothing to preview.
     */
    private String imageName;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        imagePicker = new ImagePicker(this);
        setToolBar(getString(R.string.edit_profile), true, UserAccountActivity.class, R.drawable.back_btn);
        initViews();
        Analytics.trackScreen("edit_user_profile");
    }

    private void initViews() {
        findViewById(R.id.llUpdate).setOnClickListener(this);
        etName = (EditText) findViewById(R.id.etName);
        ImageView ivUserImage = (ImageView) findViewById(R.id.ivUserImage);
        ivUserImage.setOnClickListener(this);
        findViewById(R.id.btnUpdate).setOnClickListener(this);

        presenter = new EditUserProfilePresenter(this);
        timestamp = TimeStampCalculator.getCurrentTimeStamp();

        Intent intent = getIntent();
        oldImageUrl = intent.getStringExtra("image_url");

        imageName = intent.getStringExtra("imageName");
        // With no local image the loading indicator is hidden at once; otherwise Picasso loads the
        // private file and shows the placeholder while loading.
        if (TextUtils.isEmpty(imageName)) {
            findViewById(R.id.progressDialog).setVisibility(View.GONE);
        } else {
            ContextWrapper wrapper = new ContextWrapper(this);
            Picasso.with(this).load(new File(wrapper.getDir("activityDir", MODE_PRIVATE), imageName)).placeholder(R.drawable.ic_profile_holder).into(ivUserImage, this);
        }
        String name = intent.getStringExtra("user_name");
        if(!TextUtils.isEmpty(name)){
            // makeCamelCase leaves a trailing space ("john doe" becomes "John Doe "), which is
            // harmless because the name getters trim their input.
            etName.setText(makeCamelCase(name));
        }
        // Puts the cursor after the last character, including any trailing space added above.
        etName.setSelection(etName.getText().length());
        ((EditText) findViewById(R.id.etEmail)).setText(intent.getStringExtra("email"));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnUpdate:
            case R.id.llUpdate:
                Analytics.trackEvent("click_event", "edit_profile_update");
                AmplitudeEvents.getInstance().trackEvent("Update_Profile_Clicked");
                // Whitespace-only names fail here and only produce a toast; no dialog or upload
                // starts.
                if (isDataComplete()) {
                    showProgressDialog();
                    // A zero picker time means no timestamp has been chosen yet, so the current
                    // time is used, for example 1500 turns getFilename into "<userId>_1500" plus
                    // the file format string.
                    if (imagePicker.getTimeMillis() == 0) {
                        timestamp = TimeStampCalculator.getCurrentTimeStamp();
                        imagePicker.setTimeMillis(Long.parseLong(timestamp));
                    }
                    // When an image file exists the profile update is deferred: the upload runs
                    // first and onStateChanged calls the presenter on COMPLETED. Connectivity is
                    // checked only on the direct path below.
                    if (imagePicker.getOutputMediaFile(false, false) != null){

                    AWSUtils.getInstance().uploadUserProfileImage(this, imagePicker.getOutputMediaFile(false, false), getFilename(), oldImageUrl, this);
                    } else {

                        if (ConnectionManager.isConnectionAvailable(this)) {
                            presenter.updateUserProfile();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.empty_user_name), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivUserImage:
                // The picked or captured image comes back through onActivityResult.
                imagePicker.startPickerActivity();
                break;
        }
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void showProgressDialog() {
        // Created lazily on first use and reused afterwards.
        if (progressDialogUtility == null) {
            progressDialogUtility = new ProgressDialogUtility(this);
        }
        progressDialogUtility.showProgressDialogWithText(R.string.please_wait);
    }

    @Override
    public void dismissProgressDialog() {
        // Skipped once the activity is finishing.
        if (progressDialogUtility != null && !isFinishing()) {
            progressDialogUtility.dismissProgressDialogWithText();
        }
    }

    @Override
    public void appRestart() {
        super.appRestart();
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
    public UserProfileModel getProfileData() {
        UserProfileModel userProfileModel = new UserProfileModel();
        // isCaptured is set by every successful branch of onActivityResult. The new URL is the
        // fixed bucket prefix plus getFilename, so it names the same key that onClick uploaded, as
        // long as the picker time has not changed since.
        if (imagePicker.isCaptured) {
            userProfileModel.setImageUrl(String.format("https://s3.amazonaws.com/parentprofile/UserBucket/%1$s", getFilename()));
        } else {
            userProfileModel.setImageUrl(oldImageUrl);
        }
        userProfileModel.setFirstName(getFirstName());
        userProfileModel.setLastName(getLastName());
        return userProfileModel;
    }

    @Override
    public void onUpdateFail() {
        Toast.makeText(this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    public void onUpdateSuccess() {
        Toast.makeText(this, getString(R.string.profile_updated_successfully), Toast.LENGTH_SHORT).show();
        // Points the remembered URL at the current getFilename name before leaving the screen.
        oldImageUrl = String.format("https://s3.amazonaws.com/parentprofile/UserBucket/%1$s", getFilename());
        dismissProgressDialog();
        // onBackPressed only calls finish, so this closes the screen.
        onBackPressed();

    }

    public String getFilename() {
        // Built from the stored userId, the picker time and a format string resource; userId 42
        // and time 1500 give "42_1500" followed by that string.
        return getSharedPref().getIntValue("userId") + "_" + imagePicker.getTimeMillis() + getString(R.string.file_format);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled picker or crop, are ignored and leave the picker
        // state as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // gallery pick
                case 2:
                    Uri uri = data.getData();
                    // Only image URIs go on to cropping; anything else gets a toast and does not
                    // set the capture flag.
                    if (imagePicker.isURIOfImage(uri)) {
                        imagePicker.setImageCapture(true);
                        imagePicker.beginCrop(uri);
                    }else{
                        Toast.makeText(this,R.string.image_format_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // camera capture
                case 1:
                    imagePicker.setImageCapture(true);
                    // The camera writes to the picker's own URI, so the crop starts from that URI
                    // rather than from the returned intent.
                    imagePicker.beginCrop(imagePicker.getImageUri());
                    break;
                // crop result
                case 6709:
                    ((ImageView) findViewById(R.id.ivUserImage)).setImageURI(Crop.getOutput(data));
                    // Shows the cropped image as a preview; the uploaded file comes from the
                    // picker's output file, not from this view.
                    imagePicker.setImageCapture(true);
                    break;
            }
        }
    }

    @Override
    public void onStateChanged(int id, TransferState newState) {
        // On completion the presenter update starts, and that update reads getProfileData. The
        // progress dialog is closed here right after that call starts.
        if (newState == TransferState.COMPLETED) {
            Log.d("AWS", "profile Image Updated");
            presenter.updateUserProfile();
            dismissProgressDialog();
        } else if (newState == TransferState.FAILED) {
            // A failed transfer only closes the dialog, with no message; onError is the callback
            // that shows a toast.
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

    public String getFirstName() {
        // Splits the trimmed text on single spaces and takes the first piece, for example "John
        // Paul Doe" gives "John".
        String[] split = etName.getText().toString().trim().split(" ");
        return (split.length > 0) ? split[0].trim() : " ";
    }

    public String getLastName() {
        String[] split = etName.getText().toString().trim().split(" ");
        StringBuilder lastName = new StringBuilder();
        // Joins every piece after the first with spaces; empty pieces from doubled spaces add only
        // spaces, which the final trim removes. For example "John  Paul Doe" gives "Paul Doe", and
        // a single word gives an empty string.
        for (int index = 0; index < split.length; index++) {
            if (index != 0) {
                lastName.append(split[index]);
                lastName.append(" ");
            }
        }
        return lastName.toString().trim();
    }

    public boolean isDataComplete() {
        return !TextUtils.isEmpty(etName.getText().toString().trim());
    }

    private String makeCamelCase(String userName){
        // Capitalises the first letter of each word and drops empty pieces made by repeated
        // spaces; the rest of each word keeps its case.
        String[] strArray = userName.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String s : strArray) {
            if(!TextUtils.isEmpty(s)) {
                String cap = s.substring(0, 1).toUpperCase() + s.substring(1);
                builder.append(cap + " ");
            }
        }
        return builder.toString();
    }
}
