/*
 * Builds, shows and dismisses the app's dialogs: a spinner progress dialog, email-entry dialogs
 * for invites and password reset, a logout confirmation, Wi-Fi password and connection-result
 * dialogs, an app-upgrade prompt, a camera-offline prompt, a setup-exit confirmation and a Wi-Fi
 * settings shortcut. Each show method inflates a layout into an AlertDialog.Builder and wires
 * button listeners. The listeners validate input, log analytics and call back into the view,
 * presenter or interface passed in. Most dialogs share the single `dialog` field, which each new
 * show call overwrites, while the progress dialog and the camera-offline dialog have fields of
 * their own. Listeners read those fields when clicked, not when built, so a field must still refer
 * to its dialog when that dialog's buttons are pressed.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.presenter.LoginSignupPresenter;
import fenviza.wearlesstech.com.fenviza.presenter.SplashScreenPresenter;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.WifiListActivity;
import fenviza.wearlesstech.com.fenviza.views.WifiSetupActivity;

import com.p2p.SEP2P_RESULT_WIFI_INFO;

/**
 * Holds one Context and three dialog references so callers can show and later dismiss dialogs
 * through the same instance. Each show method takes its own Activity for building and callbacks,
 * while the stored context serves only the progress dialogs and the rotation animation.
 */
public class ProgressDialogUtility extends AppCompatDialog {
    /**
     * Spinner dialog created by both showProgressDialogWithText overloads and closed by
     * dismissProgressDialogWithText; it is replaced only once the previous one is no longer
     * showing.
     */
    private ProgressDialog progressDialogWithText;
    /**
     * Shared by every AlertDialog-based show method except the camera-offline one, so it always
     * points at the most recently created of those dialogs.
     */
    private AlertDialog dialog;
    /**
     * Kept apart from `dialog` so that showing any other dialog cannot overwrite it; the offline
     * prompt's cancel button and gotoWifiSetUpScreen close it through this field.
     */
    private AlertDialog offlineAlertDialog;

    /**
     * Context given at construction, used to build progress dialogs and load the rotate animation;
     * the other dialogs use the Activity passed to each call instead.
     */
    private Context context;


    public ProgressDialogUtility(Context context) {
        super(context, R.style.ProgressDialogTheme);
        this.context = context;
    }

    /**
     * show ProgressDialog Which Contains Progress Bar With Text
     * @param type string resource id of the message, or 0 for an empty message
     */
    public void showProgressDialogWithText(int type) {
        // A new dialog is built only when none exists or the last one has closed, so a second call
        // while one is showing keeps the first message and ignores the new one.
        if(progressDialogWithText == null || !progressDialogWithText.isShowing()) {
            progressDialogWithText = new ProgressDialog(context, R.style.ProgressDialogTheme);
            // A type of 0 is treated as "no message" and gives an empty message rather than a
            // resource lookup, which would fail for id 0.
            if (type != 0){
                progressDialogWithText.setMessage(context.getString(type));
            }
            else{
                progressDialogWithText.setMessage("");
            }
            // Touching outside does not close the spinner, but cancelable is left at its default,
            // so the back key can still cancel it.
            progressDialogWithText.setCanceledOnTouchOutside(false);
            progressDialogWithText.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialogWithText.show();
        }
    }

    public void showProgressDialogWithText(String str) {
        // Same reuse rule as the resource-id overload: while a spinner is showing, the string
        // passed here is not applied.
        if(progressDialogWithText == null || !progressDialogWithText.isShowing()) {
            progressDialogWithText = new ProgressDialog(context, R.style.ProgressDialogTheme);
            progressDialogWithText.setMessage(str);
            progressDialogWithText.setCanceledOnTouchOutside(false);
            progressDialogWithText.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialogWithText.show();
        }
    }

    /**
     * dismiss progressDialog
     */
    public void dismissProgressDialogWithText() {
        // Does nothing if no progress dialog was ever created or it has already closed.
        if(progressDialogWithText != null && progressDialogWithText.isShowing()) {
            progressDialogWithText.dismiss();
        }
    }

    /**
     * dismiss Dialog
     */
    public void dismissDialog() {
        // Closes only the dialog held in the shared `dialog` field; the progress and
        // camera-offline dialogs have their own dismiss methods.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showEditTextDialog(final Activity activity, final SettingsView view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view1 = inflater.inflate(R.layout.invite_user_layout, null);

        final EditText inviteeEmail = (EditText) view1.findViewById(R.id.etInviteUser);
        TextView btnSend = (TextView) view1.findViewById(R.id.btnSend);
        TextView btnCancel = (TextView) view1.findViewById(R.id.btnCancel);
        final TextInputLayout tilInviteUser = (TextInputLayout) view1.findViewById(R.id.tilInviteUser);

        builder.setView(view1);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes first, so the pattern is only tested on non-empty text and
                // each case gets its own error message.
                if (TextUtils.isEmpty(inviteeEmail.getText())) {
                    tilInviteUser.setError(activity.getResources().getString(R.string.empty_email_error));
                } else if (!inviteeEmail.getText().toString().matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$")) {
                    tilInviteUser.setError(activity.getResources().getString(R.string.incorrect_email_error));
                } else {
                    Analytics.trackEvent("click_event", "send_invite");
                    Analytics.getInstance(activity).logEvent("click_event", "send_invite", null, "send_invite");
                    // Clears the field error before the network check, so a valid address shows no
                    // stale error even when the send is held back for lack of a connection.
                    tilInviteUser.setError(null);
                    // When offline, a toast is shown and the dialog stays open with the typed
                    // address kept, so the user can retry.
                    if (ConnectionManager.isConnectionAvailable(activity)) {
                        view.sendInvite(inviteeEmail.getText().toString());
                        // Cancelled only after sendInvite has been handed the address; the
                        // listener reaches the dialog through the shared field at click time.
                        dialog.cancel();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("click_event", "cancel_invite");
                dialog.cancel();
            }
        });

        // Created after the listeners are attached; this works because the listeners look up the
        // `dialog` field only when clicked, by which time it holds this dialog.
        dialog = builder.create();
        dialog.show();
    }

    public void showLogoutDialog(final Activity activity, final SettingsView view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view1 = inflater.inflate(R.layout.logout_layout, null);

        TextView btnYes = (TextView) view1.findViewById(R.id.btnYes);
        TextView btnNo = (TextView) view1.findViewById(R.id.btnNo);

        builder.setView(view1);

        // Logs the logout to three analytics calls before the connectivity check, so the events
        // are recorded even when the logout itself is blocked.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("click_event", "logout_yes");
                Analytics.getInstance(activity).logEvent("click_event", "logout", null, "logout");
                AmplitudeEvents.getInstance().trackEvent("Logout_Clicked");
                // Logout runs and the dialog closes only with a connection; otherwise a toast
                // appears and the confirmation stays up.
                if (ConnectionManager.isConnectionAvailable(activity)) {
                    view.logout();
                    dialog.cancel();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("click_event", "logout_no");

                dialog.cancel();
            }
        });

        dialog = builder.create();
        dialog.show();

    }

    /**
     * Asks for the password of a network described by the camera's Wi-Fi info; a non-empty error
     * string is shown in the error card as soon as the dialog opens.
     */
    public void showWifiPasswordDialog(final Activity activity, final CameraHandlerInterface view, final SEP2P_RESULT_WIFI_INFO wifiInfo, String error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view1 = inflater.inflate(R.layout.wifi_password_dialog_layout, null);

        ImageView wifiNetworkIcon = (ImageView) view1.findViewById(R.id.wifiNetworkIcon);
        TextView tvWifiName = (TextView) view1.findViewById(R.id.tvWifiName);
        TextView tvWifiStrength = (TextView) view1.findViewById(R.id.tvWifiStrength);
        final EditText wifiPassword = (EditText) view1.findViewById(R.id.etwifiPassword);
        TextView btnConnect = (TextView) view1.findViewById(R.id.btnConnect);
        TextView btnCancel = (TextView) view1.findViewById(R.id.btnCancel);
        final CardView wifiErrorCard = (CardView) view1.findViewById(R.id.wifiErrorCard);
        final TextView tvPasswordError = (TextView) view1.findViewById(R.id.tvPasswordError);
        builder.setView(view1);

        // The secure or insecure icon is chosen by CocoonUtils.isSecureWifiNetwork from the
        // network's auth type.
        wifiNetworkIcon.setImageResource(CocoonUtils.isSecureWifiNetwork(wifiInfo.getAuthType()) ?
                R.drawable.wifi_secure : R.drawable.wifi_insecure);
        tvWifiName.setText(wifiInfo.getSSID());
        // The strength label is the localized prefix followed by the raw getdbmo value and "%",
        // with no scaling done here.
        tvWifiStrength.setText(activity.getResources().getString(R.string.strength) + wifiInfo.getdbmo() + "%");
        if (!TextUtils.isEmpty(error)) {
            wifiErrorCard.setVisibility(View.VISIBLE);
            tvPasswordError.setText(error);
        }

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty password is accepted; only an empty one is stopped, and it is
                // reported in the same error card used for the preset error.
                if (TextUtils.isEmpty(wifiPassword.getText())) {
                    wifiErrorCard.setVisibility(View.VISIBLE);
                    tvPasswordError.setText(activity.getResources().getString(R.string.empty_password_error));
                } else {
                    Analytics.trackEvent("click_event", "set_wifi_password");
                    Analytics.getInstance(activity).logEvent("click_event", "set_wifi_password", null, "set_wifi_password");
                    wifiErrorCard.setVisibility(View.GONE);
                    // Hands the network info, the typed password and the flag true to the camera
                    // handler, then closes the dialog.
                    view.setUpWifi(wifiInfo, wifiPassword.getText().toString(), true);
                    dialog.cancel();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("click_event", "wifi_password_cancel");
                dialog.cancel();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Reports the result of a Wi-Fi connection attempt; the message chooses the button label and
     * whether the contact-email link is offered.
     */
    public void showWifiConnectionInfoMsgDialog(final Activity activity, final SEP2P_RESULT_WIFI_INFO wifiInfo, final String message, final boolean isFromCameraSetupFlow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view1 = inflater.inflate(R.layout.wifi_connect_info_dialog, null);

        ImageView wifiNetworkIcon = (ImageView) view1.findViewById(R.id.wifiNetworkIcon);
        TextView tvWifiName = (TextView) view1.findViewById(R.id.tvWifiName);
        TextView tvWifiStrength = (TextView) view1.findViewById(R.id.tvWifiStrength);
        final TextView tvWifiConnectionMsg = (TextView) view1.findViewById(R.id.tvWifiConnectionMsg);
        final TextView btnOkayGotIt = (TextView) view1.findViewById(R.id.btnOkayGotIt);
        TextView tvContactEmail = (TextView) view1.findViewById(R.id.tvContactEmail);

        // Opens a send-to chooser addressed to the contact email from resources, built from the
        // mailto scheme string and that address.
        tvContactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(activity.getString(R.string.mailTo),
                        activity.getResources().getString(R.string.contact_email), null));
                activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.sendEmail)));
            }
        });

        int iconPath = CocoonUtils.isSecureWifiNetwork(wifiInfo.getAuthType()) ?
                R.drawable.wifi_secure : R.drawable.wifi_insecure;
        if (!TextUtils.isEmpty(message)) {
            tvWifiConnectionMsg.setText(message);
            // Compares the message case-insensitively with the localized invalid-password and
            // success strings; a match sets the label to "try again" or "done", and any other
            // non-empty message keeps the layout's default label.
            if (message.equalsIgnoreCase(activity.getString(R.string.invalid_password_error))) {
                btnOkayGotIt.setText(activity.getString(R.string.try_again));
            } else if (message.equalsIgnoreCase(activity.getString(R.string.wifi_connected_successfully))) {
                btnOkayGotIt.setText(activity.getString(R.string.done));
            }
            // With any message the contact link is hidden; with no message the button reads "okay
            // got it" and the link is shown.
            tvContactEmail.setVisibility(View.GONE);
        } else {
            btnOkayGotIt.setText(activity.getString(R.string.okay_got_it));
            tvContactEmail.setVisibility(View.VISIBLE);
        }

        builder.setView(view1);
        wifiNetworkIcon.setImageResource(iconPath);
        tvWifiName.setText(wifiInfo.getSSID());
        tvWifiStrength.setText(activity.getResources().getString(R.string.strength) + wifiInfo.getdbmo() + "%");

        btnOkayGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The button text is compared exactly with the "done" string, which only the
                // success message sets, so the setup flow is left only after a success reported
                // during camera setup.
                if (btnOkayGotIt.getText().toString().equals(activity.getString(R.string.done)) && isFromCameraSetupFlow) {
                    activity.setResult(Constants.AppStateResultCode.BACK_SWITCH_WIFI_SELECTION);
                    ((AppController)activity.getApplication()).addWifiConnectListener(null);
                    activity.finish();
                }
            }
        });

        // The dialog is created and shown only for WifiListActivity; for any other activity
        // nothing appears and the `dialog` field keeps its previous value.
        if (activity instanceof WifiListActivity) {
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Prompts for an app update; status 1 offers an optional update with a cancel button, status 2
     * demands one, and any other value keeps the layout's default texts.
     */
    public void showAppUpgradeDialog(final Activity activity, final int appUpdateStatus, final SplashScreenPresenter presenter) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.appupgrade_dialog_layout, null);

        TextView dialogTitle = (TextView) view.findViewById(R.id.appUpgradeTitle);
        TextView dialogDesc = (TextView) view.findViewById(R.id.appUpgradeDesc);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelUpdateBtn);
        Button updateBtn = (Button) view.findViewById(R.id.updateBtn);

        // 1: an update is available, 2: an update is required
        if (appUpdateStatus == 1) {
            dialogTitle.setText(activity.getResources().getString(R.string.update_available_title));
            dialogDesc.setText(activity.getResources().getString(R.string.update_available_desc));
            cancelBtn.setText(activity.getResources().getString(R.string.cancel));
            updateBtn.setText(activity.getResources().getString(R.string.update));

        } else if (appUpdateStatus == 2) {
            dialogTitle.setText(activity.getResources().getString(R.string.update_required_title));
            dialogDesc.setText(activity.getResources().getString(R.string.update_required_desc));
            // For a required update the cancel button is hidden, and since the dialog is also made
            // non-cancelable, updating is the only way forward.
            cancelBtn.setVisibility(View.GONE);
            updateBtn.setText(activity.getResources().getString(R.string.update));
        }

        builder.setView(view);

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = activity.getPackageName();
                // The presenter is told before the store is opened, and the dialog stays up behind
                // the store, so returning to the app still shows the prompt.
                presenter.makeUpdateRequired();
                try {
                    Analytics.trackEvent("click_event", "update_app");
                    // Tries the market scheme first; if no app handles it,
                    // ActivityNotFoundException is caught and the same package is opened on the
                    // Play Store website.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining an optional update closes the dialog and lets the presenter move on to
                // the next screen.
                dialog.cancel();
                Analytics.trackEvent("click_event", "cancel_update");
                presenter.goToNextActivity();
            }
        });

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reuses the invite layout and the same email pattern, but sends the address to the
     * presenter's password request instead of an invite.
     */
    public void showForgotPasswordDialog(final Activity activity, final LoginSignupPresenter presenter) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view1 = inflater.inflate(R.layout.invite_user_layout, null);

        final EditText userEmail = (EditText) view1.findViewById(R.id.etInviteUser);
        TextView btnSend = (TextView) view1.findViewById(R.id.btnSend);
        TextView btnCancel = (TextView) view1.findViewById(R.id.btnCancel);
        final TextInputLayout tilUserEmail = (TextInputLayout) view1.findViewById(R.id.tilInviteUser);

        builder.setView(view1);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(userEmail.getText())) {
                    tilUserEmail.setError(activity.getResources().getString(R.string.empty_email_error));
                } else if (!userEmail.getText().toString().matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$")) {
                    tilUserEmail.setError(activity.getResources().getString(R.string.incorrect_email_error));
                } else {
                    Analytics.trackEvent("click_event", "forgot_password");
                    Analytics.getInstance(activity).logEvent("click_event", "forgot_password", null, "forgot_password");
                    tilUserEmail.setError(null);
                    // As with invites, the request is sent and the dialog closed only when a
                    // connection is available; otherwise a toast appears and the dialog stays
                    // open.
                    if (ConnectionManager.isConnectionAvailable(activity)) {
                        presenter.requestPassword(userEmail.getText().toString());
                        dialog.cancel();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("click_event", "forgot_password_cancel");
                dialog.cancel();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    public void showCameraOfflineDialog(final Activity activity, final CameraHandler cameraHandler,
                                        final CameraHandlerInterface cameraHandlerInterface) {

        // The offline status event is logged on every call, before any view is built.
        Analytics.trackEvent("status_event", "camera_offline");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.camera_offline_layout, null);

        TextView networkChangeTxt = (TextView) view.findViewById(R.id.wifiNetworkChangeTxt);
        TextView cameraResetTxt = (TextView) view.findViewById(R.id.cameraResetTxt);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelOfflineDialogBtn);

        // Both the network-change and camera-reset links lead to the same Wi-Fi setup path.
        networkChangeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWifiSetUpScreen(cameraHandler, activity);
            }
        });

        cameraResetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWifiSetUpScreen(cameraHandler, activity);
            }
        });
        builder.setView(view);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineAlertDialog.cancel();
            }
        });

        offlineAlertDialog = builder.create();
        offlineAlertDialog.show();
        // Cancelable flags are set after show; back and outside taps do not close it, leaving the
        // cancel button, gotoWifiSetUpScreen and dismissOfflineDialog as the only ways out.
        offlineAlertDialog.setCanceledOnTouchOutside(false);
        offlineAlertDialog.setCancelable(false);
    }

    /**
     * Leaves live video for Wi-Fi setup: marks the primary active camera as reset and saves it,
     * closes the offline prompt, disconnects the camera and stops the app's services, then
     * navigates.
     */
    private void gotoWifiSetUpScreen(CameraHandler cameraHandler, Activity activity) {
        RCameraObject rCameraObject;
        rCameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        // With no primary active camera, the reset flag is skipped but the rest of the teardown
        // and navigation still run.
        if (rCameraObject != null) {
            rCameraObject.setCameraReset(true);
            rCameraObject.save();
        }
        offlineAlertDialog.cancel();
        cameraHandler.stopAndDisConnectCamera();
        ((AppController) (activity.getApplicationContext())).stopCameraService();
        ((AppController) activity.getApplicationContext()).stopPlayBackService(((LiveVideoActivity) activity).getPlaybackIntent());
        ActivityUtils.goToNextActivity(activity, WifiSetupActivity.class, null, true);
    }

    public void dismissOfflineDialog() {
        // Cancels whenever the dialog was ever created, without checking whether it is still
        // showing.
        if (offlineAlertDialog != null) {
            offlineAlertDialog.cancel();
        }
    }

    /**
     * Shows no dialog; it starts the rotate animation on the given image, and setFillAfter keeps
     * the last transform once the animation ends.
     */
    public void showCustomProgressDialog(ImageView cameraSplashLogo) {
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
        rotate.setFillAfter(true);
        cameraSplashLogo.startAnimation(rotate);
    }

    /**
     * Confirms quitting camera setup; the dialog is non-cancelable, so only the two buttons close
     * it.
     */
    public void showExitSetupProcessDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.setup_exit_dialog_layout, null);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        Button yesQuit = (Button) view.findViewById(R.id.yesQuit);
        builder.setView(view);

        yesQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeEvents.getInstance().trackEvent("Setup_Process_Quit");
                dialog.dismiss();
                // Requires a BaseActivity. If isActivityBase matches LiveVideoActivity, setup is
                // marked done and no longer in progress, and the result routes to My Account;
                // otherwise setup is marked not done and the result routes back to setup.
                if (((BaseActivity) activity).isActivityBase("fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity")) {
                    SharedPreferenceManager.getInstance(activity).setBooleanValue("cameraSetUpDone", true);
                    SharedPreferenceManager.getInstance(activity).setBooleanValue("isUnderCameraSetup", false);
                    activity.setResult(Constants.AppStateResultCode.GO_TO_MY_ACCOUNT);
                    activity.finish();
                } else {
                    SharedPreferenceManager.getInstance(activity).setBooleanValue("cameraSetUpDone", false);
                    activity.setResult(Constants.AppStateResultCode.GO_TO_SETUP);
                    activity.finish();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same password dialog as the camera variant, but for a phone scan result; the caller decides
     * the secure icon and supplies the connect callback.
     */
    public void showSelectWifiPasswordDialog(final Activity activity, boolean isSecureWifi,
                                             final ScanResult wifiInfo,
                                             String error,
                                             final WifiConnectInterface wifiConnectInterface) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view1 = inflater.inflate(R.layout.wifi_password_dialog_layout, null);

        ImageView wifiNetworkIcon = (ImageView) view1.findViewById(R.id.wifiNetworkIcon);
        TextView tvWifiName = (TextView) view1.findViewById(R.id.tvWifiName);
        TextView tvWifiStrength = (TextView) view1.findViewById(R.id.tvWifiStrength);
        final EditText wifiPassword = (EditText) view1.findViewById(R.id.etwifiPassword);
        TextView btnConnect = (TextView) view1.findViewById(R.id.btnConnect);
        TextView btnCancel = (TextView) view1.findViewById(R.id.btnCancel);
        final CardView wifiErrorCard = (CardView) view1.findViewById(R.id.wifiErrorCard);
        final TextView tvPasswordError = (TextView) view1.findViewById(R.id.tvPasswordError);
        builder.setView(view1);

        wifiNetworkIcon.setImageResource(isSecureWifi ? R.drawable.wifi_secure : R.drawable.wifi_insecure);
        tvWifiName.setText(wifiInfo.SSID);

        // Maps the scan's RSSI to a level from 0 to 99, so even the strongest network reads 99%,
        // never 100%.
        int strength = WifiManager.calculateSignalLevel(wifiInfo.level, 100);

        tvWifiStrength.setText(activity.getResources().getString(R.string.strength) + strength + "%");

        if (!TextUtils.isEmpty(error)) {
            wifiErrorCard.setVisibility(View.VISIBLE);
            tvPasswordError.setText(error);
        }

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty password is stopped; otherwise the setup event is logged, the
                // error card hidden and the connect callback given the scan result and password.
                if (TextUtils.isEmpty(wifiPassword.getText())) {
                    wifiErrorCard.setVisibility(View.VISIBLE);
                    tvPasswordError.setText(activity.getResources().getString(R.string.empty_password_error));
                } else {
                    AmplitudeEvents.getInstance().trackEvent("Setup_1Ky_Wifi_Password_Reached");
                    wifiErrorCard.setVisibility(View.GONE);
                    wifiConnectInterface.connect(wifiInfo, wifiPassword.getText().toString());
                    dialog.cancel();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("click_event", "wifi_password_cancel");
                dialog.cancel();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a long toast with a caller-supplied view, centred vertically with no offset.
     */
    public void showToastPopup(Activity activity, View view) {
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public void showGotoSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_wifi_settings, null);

        TextView tvSettings = (TextView) view.findViewById(R.id.tvGotoSettings);
        // Opens the system Wi-Fi settings while leaving this dialog open, so it is still there
        // when the user comes back.
        tvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent (Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(intent);
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // Unlike the other dialogs, this one may be closed by back or by tapping outside.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // dismiss runs on a dialog that has not been shown yet, so the show call that follows is
        // what puts it on screen.
        dialog.dismiss();
        dialog.show();
    }
}
