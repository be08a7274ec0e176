/*
 * Exercises the baby profile edit and view screens against the backend stub, starting each test
 * from a fresh owner account whose camera is registered with or without a saved name. Log-in
 * through the UI leads to the edit screen when no profile exists, and the tests then save, refuse
 * or skip it and check the profile JSON the stub stores for the device. Helpers type into the name
 * field with focus, pick a date through the picker opened by a touch, and take a photo through the
 * capture intent and the crop screen, returning the cropped bytes. Saved photos are checked in the
 * stub's object store and in the app's private directory after the profile screen downloads them.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.EditBabyProfileModel;
import fenviza.wearlesstech.com.fenviza.models.invitemodel.InviteUserRequestModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginRequest;
import fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel.InviteAcceptanceRequestModel;
import fenviza.wearlesstech.com.fenviza.views.BabyProfileActivity;
import fenviza.wearlesstech.com.fenviza.views.EditBabyProfileActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.SplashScreenActivity;
import fenviza.wearlesstech.com.fenviza.webservices.APICallInterface;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The baby profile, viewed and edited, with its photo. */
public class BabyProfileTest extends AppTestBase {

    static final String OWNER = "owner@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";

    /**
     * Only the account is made here, because each test decides whether the camera gets a name, and
     * that decides where log-in leads.
     */
    @Before
    public void fresh() throws Exception {
        createAccount(OWNER, PW);
    }

    @Test
    public void newCameraAsksForTheProfileWhichIsSavedWithItsPhotoAndShown() throws Exception {
        // With no baby name no profile is saved, so the screen after log-in is the edit screen.
        registerCamera(OWNER, PW, CAM, null);
        EditBabyProfileActivity edit = open(logIn(OWNER, PW));
        // Fourteen months back, which the profile screen is expected to show as 1 year old.
        LocalDate born = LocalDate.now().minusMonths(14);
        typeName(edit, "Mia");
        pickDate(edit, born);
        edit.findViewById(R.id.rbBabyGirl).performClick();
        byte[] photo = takePhoto(edit);
        edit.findViewById(R.id.llSaveDetails).performClick();

        Intent next = nextStarted();
        assertEquals(LiveVideoActivity.class.getName(), next.getComponent().getClassName());
        JsonObject saved = BackendStub.device(CAM).babyProfile;
        assertEquals("Mia", saved.get("name").getAsString());
        // The girl button saves gender 0; skipping saves 1, as a later test shows.
        assertEquals(0, saved.get("gender").getAsInt());
        // Only the prefix is compared, because the stored date carries a time suffix, as the
        // T00:00:00.000Z check below shows.
        assertTrue(saved.get("date_of_birth").getAsString().startsWith(born.toString()));
        String url = saved.get("image_url").getAsString();
        // The key starts at "BabyBucket/"; the URL must be the babyprofile bucket prefix plus that
        // key, and the stub's object under it must be exactly the cropped photo.
        String key = url.substring(url.indexOf("BabyBucket/"));
        assertEquals("https://s3.amazonaws.com/babyprofile/" + key, url);
        assertArrayEquals(photo, BackendStub.getObject("babyprofile", key));
        assertTrue(prefs().getBooleanValue("isBabyProfileUpdate"));

        Activity live = open(next);
        live.findViewById(R.id.txtViewProfile).performClick();
        final BabyProfileActivity profile = open(nextStarted());
        // Both the name and the hidden image progress are awaited, because the photo arrives by a
        // separate download.
        waitFor(() -> "Mia".equals(text(profile, R.id.txtCurrentBabyName))
                && profile.findViewById(R.id.imageProgressDialog).getVisibility() == View.GONE);
        assertEquals(profile.getString(R.string.baby_girl), text(profile, R.id.txtGender));
        assertEquals("1 year old", text(profile, R.id.txtBabyAge));
        assertEquals(CAM, text(profile, R.id.txtCamId));
        // The shown photo is kept in the private activityDir under the key's file name without its
        // "BabyBucket/" prefix.
        File shown = new File(profile.getDir("activityDir", 0), key.substring("BabyBucket/".length()));
        assertArrayEquals(photo, Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void savingNeedsANameAndADateOfBirth() throws Exception {
        registerCamera(OWNER, PW, CAM, null);
        EditBabyProfileActivity edit = open(logIn(OWNER, PW));
        // The same refusal toast covers a missing name, a missing date and a name of blanks, as
        // the three taps below check.
        String refused = edit.getString(R.string.empty_baby_name);

        edit.findViewById(R.id.btnSignup).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        typeName(edit, "Mia");
        // Cleared so each tap must raise its own toast instead of the last one matching.
        ShadowToast.reset();
        edit.findViewById(R.id.btnSignup).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        pickDate(edit, LocalDate.now().minusDays(5));
        typeName(edit, "   ");
        ShadowToast.reset();
        edit.findViewById(R.id.btnSignup).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // One looper round gives any request a save tap might have posted the chance to run before
        // nothing is checked as saved.
        waitFor(() -> true);
        assertNull(BackendStub.device(CAM).babyProfile);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void dateOfBirthShowsAsAgeAndIsKeptWhenOnlyTheNameChanges() throws Exception {
        // The profile first has a name but no date; the date is added through the API next.
        String token = registerCamera(OWNER, PW, CAM, "Mia");
        LocalDate born = LocalDate.now().minusMonths(3);
        EditBabyProfileModel dob = new EditBabyProfileModel();
        dob.setDeviceId(CAM);
        dob.setDateOfBirth(born.toString());
        assertTrue(APIConnector.getConnector().editBabyProfile(dob, token, CAM).execute().isSuccessful());
        logIn(OWNER, PW);
        final BabyProfileActivity profile = open(BabyProfileActivity.class);
        waitFor(() -> "Mia".equals(text(profile, R.id.txtCurrentBabyName)));
        // An age under a year shows in months, here three.
        assertEquals("3 months old", text(profile, R.id.txtBabyAge));
        // The owner sees the edit icon; a member does not, as the last test checks.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ivEdit).getVisibility());

        profile.findViewById(R.id.ivEdit).performClick();
        EditBabyProfileActivity edit = open(nextStarted());
        assertEquals("Mia", text(edit, R.id.etBabyName));
        // The date field shows the saved date in MMM dd, yyyy form in the default locale.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(born.toDate()), text(edit, R.id.etBabyDOB));
        typeName(edit, "Mila");
        edit.findViewById(R.id.llSaveDetails).performClick();
        // Saving an existing profile finishes the edit screen instead of opening the live screen.
        waitFor(edit::isFinishing);
        JsonObject saved = BackendStub.device(CAM).babyProfile;
        assertEquals("Mila", saved.get("name").getAsString());
        // Only the name was typed, yet the saved date is unchanged, stored as that day's midnight
        // in UTC.
        assertEquals(born + "T00:00:00.000Z", saved.get("date_of_birth").getAsString());
    }

    @Test
    public void setupStaysOnTheProfileUntilSkippedWhichSavesTheDefaults() throws Exception {
        registerCamera(OWNER, PW, CAM, null);
        EditBabyProfileActivity edit = open(logIn(OWNER, PW));
        // Back during setup neither closes the screen nor marks the profile as done.
        edit.onBackPressed();
        assertFalse(edit.isFinishing());
        assertFalse(prefs().getBooleanValue("isBabyProfileUpdate"));
        // The app started again goes back to the profile step.
        open(SplashScreenActivity.class);
        assertEquals(EditBabyProfileActivity.class.getName(), nextStarted().getComponent().getClassName());

        edit.findViewById(R.id.txtSkip).performClick();
        Intent next = nextStarted();
        assertEquals(LiveVideoActivity.class.getName(), next.getComponent().getClassName());
        JsonObject saved = BackendStub.device(CAM).babyProfile;
        // Skipping saves the baby string as the name, gender 1 and today's date.
        assertEquals(edit.getString(R.string.baby), saved.get("name").getAsString());
        assertEquals(1, saved.get("gender").getAsInt());
        assertTrue(saved.get("date_of_birth").getAsString().startsWith(LocalDate.now().toString()));
        assertTrue(prefs().getBooleanValue("isBabyProfileUpdate"));
    }

    @Test
    public void aSharedCameraShowsTheProfileWithoutEditing() throws Exception {
        String ownerToken = registerCamera(OWNER, PW, CAM, "Mia");
        APICallInterface api = APIConnector.getConnector();
        InviteUserRequestModel invite = new InviteUserRequestModel();
        invite.setEmail("member@example.com");
        invite.setDeviceId(CAM);
        assertTrue(api.inviteUser(invite, ownerToken, CAM).execute().isSuccessful());
        createAccount("member@example.com", PW);
        LoginRequest login = new LoginRequest();
        login.setEmail("member@example.com");
        login.setPassword(PW);
        InviteAcceptanceRequestModel accept = new InviteAcceptanceRequestModel();
        accept.setDeviceId(CAM);
        accept.setAcceptance(true);
        // The member's token comes from the API log-in, which the acceptance call needs.
        String memberToken = api.performLogin(login).execute().body().getData().getParent().getAuthKey();
        assertTrue(api.isInvitationAccepted(accept, memberToken, CAM).execute().isSuccessful());

        logIn("member@example.com", PW);
        final BabyProfileActivity profile = open(BabyProfileActivity.class);
        waitFor(() -> "Mia".equals(text(profile, R.id.txtCurrentBabyName)));
        assertEquals(View.GONE, profile.findViewById(R.id.ivEdit).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the name field, which then has the focus. */
    private static void typeName(Activity edit, String name) {
        EditText field = edit.findViewById(R.id.etBabyName);
        field.requestFocus();
        // Robolectric's shadow tracks the activity's current focus apart from the view, so it is
        // set to match.
        shadowOf(edit).setCurrentFocus(field);
        field.setText(name);
    }

    /** Taps the date field and sets the date in the picker it opens. */
    private static void pickDate(Activity edit, LocalDate date) {
        View field = edit.findViewById(R.id.etBabyDOB);
        long now = SystemClock.uptimeMillis();
        // A down then up touch at 5,5 inside the date field is the tap that opens the picker.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months run from 0 while Joda's run from 1, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One looper round lets the OK button's listener write the date into the field.
        waitFor(() -> true);
    }

    /** Takes a photo through the picker and the crop screen; returns the cropped picture's bytes. */
    private byte[] takePhoto(Activity edit) throws Exception {
        edit.findViewById(R.id.ivBabyImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = nextStarted();
        // The camera app writes its picture where the app asked for it.
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40 by 30 JPEG at quality 90 is written to the path from EXTRA_OUTPUT before the result
        // is delivered.
        FileOutputStream out = new FileOutputStream(shot.getPath());
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Delivering RESULT_OK to the edit screen makes it start the crop screen.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        Activity crop = open(nextStarted());
        // The crop screen's content root has the button row as its second child; its second button
        // must confirm the crop, as the result-code check shows.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        buttons.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result only sets the edit screen's preview (ImageView.setImageURI), which cannot
        // decode a file under Robolectric's legacy graphics, so it is not handed back; the upload
        // takes the cropped file itself.
        Uri cropped = shadowOf(crop).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return Files.readAllBytes(new File(cropped.getPath()).toPath());
    }
}
