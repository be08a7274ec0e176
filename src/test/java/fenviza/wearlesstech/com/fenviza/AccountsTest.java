/*
 * Robolectric tests that drive the account screens end to end against BackendStub. Each test opens
 * a screen, types into its fields, clicks, waits for the asynchronous reply, and then checks the
 * stub's stored account, the saved preferences, the latest toast or the next started intent. The
 * helpers at the top wrap these repeated steps: answer returns results to a screen that started an
 * activity for a result, and clickOk presses OK on the crop screen. The user's jobs come first,
 * followed by the field rules and the server error paths.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.utility.imagecrop.CropImageActivity;
import fenviza.wearlesstech.com.fenviza.views.ChangePasswordActivity;
import fenviza.wearlesstech.com.fenviza.views.EditProfileActivity;
import fenviza.wearlesstech.com.fenviza.views.ForgotPasswordActivity;
import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;
import fenviza.wearlesstech.com.fenviza.views.LoginActivity;
import fenviza.wearlesstech.com.fenviza.views.NewSettingsActivity;
import fenviza.wearlesstech.com.fenviza.views.SignUpActivity;
import fenviza.wearlesstech.com.fenviza.views.SocialLoginSignupActivity;
import fenviza.wearlesstech.com.fenviza.views.UserAccountActivity;
import fenviza.wearlesstech.com.fenviza.views.WebViewActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTestBase {

    /**
     * PW has nine characters, enough for the length rule that rejects the five-character "abc12"
     * in signUpChecksFieldsInOrder.
     */
    private static final String EMAIL = "anna@example.com";
    private static final String PW = "secret123";

    // ---- helpers

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the text that the TextInputLayout shows under its field, or null when it shows none,
     * so tests can assert both a message and its absence.
     */
    private static String error(Activity screen, int layoutId) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Clicks the view and opens the activity that the click started; the type comes from the
     * variable it is assigned to, so landing on the wrong screen fails with a ClassCastException
     * there.
     */
    private <T extends Activity> T follow(Activity screen, int viewId) throws Exception {
        screen.findViewById(viewId).performClick();
        return open(nextStarted());
    }

    /**
     * Waits until the latest toast reads exactly this text, because server replies arrive
     * asynchronously and a single check right after the click could find no toast yet.
     */
    private static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Fills all five sign-up fields; tests change one value against otherwise valid input to reach
     * each rule in turn.
     */
    private static void fillSignUp(Activity screen, String first, String last, String phone, String email, String pw) {
        type(screen, R.id.etFirstName, first);
        type(screen, R.id.etLastName, last);
        type(screen, R.id.etPhoneNo, phone);
        type(screen, R.id.etEmail, email);
        type(screen, R.id.etPassword, pw);
    }

    /**
     * Opens the account screen and waits until it shows EMAIL, which marks the profile as loaded.
     */
    private UserAccountActivity accountScreen() throws Exception {
        final UserAccountActivity account = open(UserAccountActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EMAIL.contentEquals(((TextView) account.findViewById(R.id.txtUserEmail)).getText());
            }
        });
        return account;
    }

    /** Hands the screen the result of the activity it last started for a result. */
    private static Intent answer(Activity screen, Intent result) {
        // Takes the next activity the screen started for a result and delivers RESULT_OK with the
        // given data; returning the request lets a test read its extras.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started.intent;
    }

    // ---- the jobs

    @Test
    public void signUpFromEntryScreenMakesTheAccount() throws Exception {
        SocialLoginSignupActivity entry = open(SocialLoginSignupActivity.class);
        SignUpActivity signUp = follow(entry, R.id.registerBtn);

        fillSignUp(signUp, "Anna", "Lee", "55501", EMAIL, PW);
        signUp.findViewById(R.id.btnSignup).performClick();
        // "55501" is rejected on the device: the phone field shows the error and no account
        // reaches the stub.
        assertEquals(app().getString(R.string.incorrect_phone_number), error(signUp, R.id.tilPhoneNo));
        assertNull(BackendStub.account(EMAIL));

        // A formatted ten-digit number passes and is stored exactly as typed, brackets and spaces
        // included.
        type(signUp, R.id.etPhoneNo, "(555) 010-0199");
        signUp.findViewById(R.id.btnSignup).performClick();
        final View done = signUp.findViewById(R.id.registrastionSuccesfullView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.getVisibility() == View.VISIBLE;
            }
        });
        BackendStub.Account account = BackendStub.account(EMAIL);
        assertEquals("Anna", account.firstName);
        assertEquals("(555) 010-0199", account.phoneNumber);
        assertTrue(prefs().getBooleanValue("isUserLoggedIn"));

        // Main-looper time is advanced four seconds before the next screen is expected, after the
        // success view has appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = nextStarted();
        assertEquals(InvitationActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this pass only when the extra is present and false.
        assertFalse(next.getBooleanExtra("anyInvitation", true));
    }

    @Test
    public void forgotPasswordFromLogInRequestsTheResetMail() throws Exception {
        createAccount(EMAIL, PW);
        LoginActivity login = open(LoginActivity.class);
        ForgotPasswordActivity forgot = follow(login, R.id.forgotPasswordBtn);

        type(forgot, R.id.etEmail, EMAIL);
        forgot.findViewById(R.id.btnRequestReset).performClick();
        final View sent = forgot.findViewById(R.id.forgotSuccesfullView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.getVisibility() == View.VISIBLE;
            }
        });
        // Exactly one reset request is recorded for the account.
        assertEquals(1, BackendStub.account(EMAIL).passwordResetRequests);
        forgot.findViewById(R.id.txtOkay).performClick();
        // The OK text on the success view closes the screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void changedPasswordWorksForTheNextLogIn() throws Exception {
        createAccount(EMAIL, PW);
        logIn(EMAIL, PW);
        final ChangePasswordActivity change = follow(accountScreen(), R.id.userPasswordChangeTxt);

        type(change, R.id.etOldPass, PW);
        type(change, R.id.etNewPass, "newSecret7");
        type(change, R.id.etConfirmPass, "newSecret7");
        change.findViewById(R.id.updatePwdBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        });
        assertEquals(app().getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());

        // Clearing the flag puts the app back in a logged-out state, so the next log-in uses the
        // new password from scratch.
        prefs().setBooleanValue("isUserLoggedIn", false);
        Intent next = logIn(EMAIL, "newSecret7");
        // A log-in with the new password leads to the invitation screen.
        assertEquals(InvitationActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Native graphics mode makes bitmaps really encode and decode, which the crop screen and the
     * byte comparison below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editProfileSavesNameAndUploadsPhoto() throws Exception {
        createAccount(EMAIL, PW);
        logIn(EMAIL, PW);
        UserAccountActivity account = accountScreen();
        // Before the edit, the account screen shows the name the account started with; trim drops
        // padding around it.
        assertEquals("Test Parent", ((TextView) account.findViewById(R.id.txtUserName)).getText().toString().trim());
        final EditProfileActivity edit = follow(account, R.id.ivEdit);
        assertEquals(EMAIL, ((EditText) edit.findViewById(R.id.etEmail)).getText().toString());

        // The photo: take a picture, crop it, and come back with the preview.
        edit.findViewById(R.id.ivUserImage).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 0, 0);
        // peek leaves the request queued, so answer below still consumes it; its EXTRA_OUTPUT is
        // the file the picture is expected in, and the test writes a 40 by 30 JPEG there.
        Uri photo = shadowOf(edit).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answering the camera request with no data makes the edit screen start the crop screen
        // next.
        answer(edit, null);
        ShadowActivity.IntentForResult cropRequest = shadowOf(edit).peekNextStartedActivityForResult();
        // The crop screen is built from that exact request and run for real; its result intent
        // then goes back to the edit screen.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        clickOk(crop);
        answer(edit, shadowOf(crop).getResultIntent());

        // Two spaces sit between the first and second words; the asserts below show that the first
        // word becomes the first name and the rest, with the extra space dropped, becomes the last
        // name.
        type(edit, R.id.etName, "Anna  Maria Lee");
        edit.findViewById(R.id.btnUpdate).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });

        BackendStub.Account stored = BackendStub.account(EMAIL);
        assertEquals("Anna", stored.firstName);
        assertEquals("Maria Lee", stored.lastName);
        // The file name is the last path segment of imageUrl; the URL must be the UserBucket
        // folder plus that name, and the name must start with the account id and an underscore.
        String file = stored.imageUrl.substring(stored.imageUrl.lastIndexOf('/') + 1);
        assertEquals("https://s3.amazonaws.com/parentprofile/UserBucket/" + file, stored.imageUrl);
        assertTrue(file.startsWith(stored.id + "_"));
        // The stored object must hold exactly the bytes that the crop screen wrote, so the upload
        // sends the cropped file unchanged.
        Uri cropped = Uri.parse(cropRequest.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()),
                BackendStub.getObject("parentprofile", "UserBucket/" + file));

        // Back on the account screen the new name shows and the photo comes down from the bucket.
        final File downloaded = new File(app().getDir("activityDir", 0), file);
        // Reopening the account screen should download the photo into the app's activityDir under
        // the same name; the wait ends once that file has content.
        account = accountScreen();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downloaded.length() > 0;
            }
        });
        // The display shows first and last name joined by a single space.
        assertEquals("Anna Maria Lee", ((TextView) account.findViewById(R.id.txtUserName)).getText().toString().trim());
    }

    /**
     * Presses OK by position: the content view's first child is the crop screen's vertical root,
     * its second child is the button row, and that row's second child is OK. Any change to that
     * view order breaks this helper.
     */
    private static void clickOk(CropImageActivity crop) {
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) root.getChildAt(1);
        buttons.getChildAt(1).performClick();
    }

    @Test
    public void logOutFromSettingsEndsTheSession() throws Exception {
        createAccount(EMAIL, PW);
        logIn(EMAIL, PW);
        // The token is read before logging out so its revocation on the server can be checked
        // afterwards.
        String token = prefs().getStringValue("authToken");
        NewSettingsActivity settings = open(NewSettingsActivity.class);
        row((RecyclerView) settings.findViewById(R.id.rvSettings), app().getString(R.string.logout))
                .findViewById(R.id.txtTitle).performClick();
        // Logout asks for confirmation, and this presses Yes in that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        Intent next = nextStarted();
        assertEquals(SocialLoginSignupActivity.class.getName(), next.getComponent().getClassName());
        // The server no longer holds the old token, and the local logged-in flag is cleared.
        assertFalse(BackendStub.account(EMAIL).tokens.contains(token));
        assertFalse(prefs().getBooleanValue("isUserLoggedIn"));
        assertEquals(app().getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entryScreenLinksOpenWebViewAndMail() throws Exception {
        SocialLoginSignupActivity entry = open(SocialLoginSignupActivity.class);
        WebViewActivity web = follow(entry, R.id.buyNowBtn);
        WebView page = null;
        ViewGroup root = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The WebView is found by type; the toolbar is child 0 of the same root.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                page = (WebView) root.getChildAt(i);
            }
        }
        assertEquals(app().getString(R.string.buy_now_url), shadowOf(page).getLastLoadedUrl());
        assertEquals(app().getString(R.string.purchase_cam_title),
                ((android.support.v7.widget.Toolbar) root.getChildAt(0)).getTitle().toString());

        TextView support = (TextView) entry.findViewById(R.id.signupSupportTxt);
        ClickableSpan[] mail = ((Spanned) support.getText()).getSpans(0, support.getText().length(), ClickableSpan.class);
        // Exactly one clickable span, covering only the support address.
        assertEquals(1, mail.length);
        assertEquals("hello@mail.example", support.getText().subSequence(
                ((Spanned) support.getText()).getSpanStart(mail[0]), ((Spanned) support.getText()).getSpanEnd(mail[0])).toString());
        mail[0].onClick(support);
        Intent compose = nextStarted();
        // Tapping the span starts a view intent with a mailto address.
        assertEquals(Intent.ACTION_VIEW, compose.getAction());
        assertEquals("mailto", compose.getData().getScheme());
        // a phone without a mail app
        shadowOf(app()).checkActivities(true);
        mail[0].onClick(support);
    }

    // ---- rules and error paths

    @Test
    public void signUpChecksFieldsInOrder() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        signUp.findViewById(R.id.btnSignup).performClick();
        // An empty form fails on the first name before any other field.
        assertEquals(app().getString(R.string.empty_firstname_error), error(signUp, R.id.tilFirstName));

        fillSignUp(signUp, "A", "Lee", "5550100199", EMAIL, PW);
        signUp.findViewById(R.id.btnSignup).performClick();
        // One letter is too short for a first name.
        assertEquals(app().getString(R.string.min_name_length), error(signUp, R.id.tilFirstName));

        fillSignUp(signUp, "Anna", "Lee", "5550100199", EMAIL, "abc12");
        signUp.findViewById(R.id.btnSignup).performClick();
        // Five characters are too short for a password, and this is reported before the phone is
        // checked.
        assertEquals(app().getString(R.string.password_length_error), error(signUp, R.id.tilPassword));

        fillSignUp(signUp, "Anna", "Lee", "+1 555 010 0199", EMAIL, PW);
        signUp.findViewById(R.id.btnSignup).performClick();
        // A number with a country code is rejected.
        assertEquals(app().getString(R.string.incorrect_phone_number), error(signUp, R.id.tilPhoneNo));

        fillSignUp(signUp, "Anna", "Lee", "5550100199", "anna@example", PW);
        signUp.findViewById(R.id.btnSignup).performClick();
        // Once the phone is valid, the missing top-level domain is reported on the email field and
        // the earlier phone error is cleared; none of these attempts reached the stub.
        assertEquals(app().getString(R.string.incorrect_email_error), error(signUp, R.id.tilEmail));
        assertNull(error(signUp, R.id.tilPhoneNo));
        assertTrue(BackendStub.accounts().isEmpty());

        fillSignUp(signUp, "Anna", "Lee", "5550100199", "anna@my-mail.example", PW);
        signUp.findViewById(R.id.btnSignup).performClick();
        // A hyphen in the domain is accepted and the account reaches the stub.
        waitFor(() -> BackendStub.account("anna@my-mail.example") != null);
    }

    @Test
    public void changePasswordChecksFieldsInOrder() throws Exception {
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        change.findViewById(R.id.updatePwdBtn).performClick();
        // An empty form fails on the current password first.
        assertEquals(app().getString(R.string.empty_password_error), error(change, R.id.tilOldPass));

        type(change, R.id.etOldPass, PW);
        type(change, R.id.etNewPass, PW);
        change.findViewById(R.id.updatePwdBtn).performClick();
        // A new password equal to the current one is refused, and the current-password error from
        // the previous click is cleared.
        assertEquals(app().getString(R.string.current_new_password_error), error(change, R.id.tilNewPass));
        assertNull(error(change, R.id.tilOldPass));

        type(change, R.id.etNewPass, "abc");
        type(change, R.id.etConfirmPass, "abd");
        change.findViewById(R.id.updatePwdBtn).performClick();
        // The mismatch is reported before the length, even though "abc" is also too short.
        assertEquals(app().getString(R.string.password_mismatch_error), error(change, R.id.tilConfirmPass));

        type(change, R.id.etConfirmPass, "abc");
        change.findViewById(R.id.updatePwdBtn).performClick();
        // Once the two match, the three-character password fails the length rule and the mismatch
        // error is cleared.
        assertEquals(app().getString(R.string.password_length_error), error(change, R.id.tilNewPass));
        assertNull(error(change, R.id.tilConfirmPass));
    }

    @Test
    public void serverErrorBodiesReachTheUser() throws Exception {
        createAccount(EMAIL, PW);

        SignUpActivity signUp = open(SignUpActivity.class);
        fillSignUp(signUp, "Anna", "Lee", "5550100199", EMAIL, PW);
        signUp.findViewById(R.id.btnSignup).performClick();
        // The server's error message is toasted word for word: a duplicate email on sign-up, an
        // unknown email on reset and a wrong current password on change.
        waitForToast("An account with this email already exists");

        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, "nobody@example.com");
        forgot.findViewById(R.id.btnRequestReset).performClick();
        waitForToast("No account with this email");

        logIn(EMAIL, PW);
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.etOldPass, "wrongOne1");
        type(change, R.id.etNewPass, "newSecret7");
        type(change, R.id.etConfirmPass, "newSecret7");
        change.findViewById(R.id.updatePwdBtn).performClick();
        waitForToast("The current password is wrong");
        // The failed change leaves the stored password as it was.
        assertEquals(PW, BackendStub.account(EMAIL).password);
    }

    @Test
    public void expiredSessionOnAccountScreenGoesBackToEntryScreen() throws Exception {
        createAccount(EMAIL, PW);
        logIn(EMAIL, PW);
        // Clearing the stub's tokens makes the saved session invalid on the server.
        BackendStub.account(EMAIL).tokens.clear();

        open(UserAccountActivity.class);
        // Opening the account screen with that session sends the user to the entry screen with the
        // authentication_error toast and clears the logged-in flag.
        Intent next = nextStarted();
        assertEquals(SocialLoginSignupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app().getString(R.string.authentication_error), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBooleanValue("isUserLoggedIn"));
    }
}
