/*
 * Renders a settings screen from one mixed list of model objects. getItemViewType maps each
 * element's class to a view type, onCreateViewHolder inflates the matching row layout, and
 * onBindViewHolder dispatches on the holder's class to a setup method. Plain rows route clicks by
 * comparing their displayed text with string resources, either to the OnItemClickListener or
 * straight to the notification settings screen. Switch rows take their state from the camera
 * model, the row model or the shared "notifyUser" preference. Their changes go to
 * NotificationPresenter, to the preference store, or to a confirmation dialog that calls back into
 * NewSettingsActivity.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.SettingsCamModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsHeaderModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsNotificationModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsSpaceModel;
import fenviza.wearlesstech.com.fenviza.presenter.NotificationPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.SettingsView;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.NewSettingsActivity;
import fenviza.wearlesstech.com.fenviza.views.NotificationSettingActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;

import java.util.List;

/**
 * Adapter for settings List
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * SETTING_ITEM is the fallback for any element that is none of the four specific model
     * classes.
     */
    private static final int SETTING_CAM_ITEM = 1;
    private static final int SETTING_HEADER_ITEM = 2;
    private static final int SETTING_NOTIFICATION_ITEM = 3;
    private static final int SETTING_SPACE_ITEM = 4;
    /**
     * Position i of the adapter is element i of this list; getItemCount treats a null list as
     * empty, so getItemViewType and binding are then never reached.
     */
    private List<Object> settingsList;
    private Context context;
    private OnItemClickListener listener;
    private NotificationPresenter notificationPresenter;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private static final int SETTING_ITEM = 5;

    /**
     * The presenter is built here from settingsView and shared by every notification row; listener
     * receives clicks from plain rows other than the notification settings row.
     */
    public SettingsAdapter(Context context, List<Object> settingsList, OnItemClickListener listener, SettingsView settingsView) {
        this.context = context;
        this.settingsList = settingsList;
        this.listener = listener;
        notificationPresenter = new NotificationPresenter(settingsView);
    }

    public class CamViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public final View divider;

        public CamViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Row with a title and an on/off switch, created for every SettingsNotificationModel element.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public SwitchCompat activitySwitch;
        private int cameraIndex;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
            activitySwitch = (SwitchCompat) itemView.findViewById(R.id.activitySwitch);
        }

        public void setCameraIndex(int index) {
            cameraIndex = index;
        }

        public int getCameraIndex() {
            return cameraIndex;
        }
    }

    /**
     * Fallback row for SETTING_ITEM; its text and click handling are set in setupViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private int cameraIndex;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }

        public void setCameraIndex(int index) {
            cameraIndex = index;
        }

        public int getCameraIndex() {
            return cameraIndex;
        }

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }

    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SpaceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }

    }

    /**
     * Rows are inflated against parent with attachToRoot false so RecyclerView attaches them
     * itself; any view type without its own case, including SETTING_ITEM, gets the settings_item
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case SETTING_HEADER_ITEM:
                holder = new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.header_item, parent, false));
                break;
            case SETTING_CAM_ITEM:
                holder = new CamViewHolder(LayoutInflater.from(context).inflate(R.layout.cam_item, parent, false));
                break;
            case SETTING_NOTIFICATION_ITEM:
                holder = new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false));
                break;
            case SETTING_SPACE_ITEM:
                holder = new SpaceViewHolder(LayoutInflater.from(context).inflate(R.layout.space_item, parent, false));
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.settings_item, parent, false));
        }
        return holder;
    }

    /**
     * Dispatch is by holder class, not by model, so each setup method rechecks the model type and
     * leaves the row untouched on a mismatch. SpaceViewHolder matches no branch, so space rows
     * show only what their layout holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            setupHeader(((HeaderViewHolder) holder), settingsList.get(position));
        } else if (holder instanceof CamViewHolder) {
            setupCamItem(((CamViewHolder) holder), settingsList.get(position));
        } else if (holder instanceof NotificationViewHolder) {
            setupNotificationItem(((NotificationViewHolder) holder), settingsList.get(position));
        } else if (holder instanceof ViewHolder) {
            setupViewHolder(((ViewHolder) holder), settingsList.get(position));
        }
    }

    /**
     * Only SettingsModel elements are bound. The version row gets two spaces and the app version
     * appended to its title, e.g. a title "Version" with versionName "1.2" displays "Version
     * 1.2".
     */
    private void setupViewHolder(final ViewHolder holder, Object item) {
        if (item instanceof SettingsModel) {
            final SettingsModel settingsModel = (SettingsModel) item;
            //Append app version with the version string
            holder.title.setText((settingsModel.getTitle() == R.string.version_text) ? context.getResources().getString(settingsModel.getTitle()) + "  " + getAppVersion() : context.getResources().getString(settingsModel.getTitle()));
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, ((SettingsModel) item).getDrawable(), null);
            // On click the row is identified by its displayed text, not by the model's resource
            // id, so the version row, whose text has the version appended, takes the generic
            // branch.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Wifi setup also passes the model's current camera; getAdapterPosition is
                    // read at click time, so it reflects the row's position then, or NO_POSITION
                    // if the row has been removed.
                    if (holder.title.getText().equals(context.getString(R.string.setup_wifi))) {
                        Analytics.trackEvent("click_event", "wifi_list");
                        listener.onItemClick(holder.getAdapterPosition(), settingsModel.getTitle(), settingsModel.getCurrentCam());
                    } else if (holder.title.getText().equals(context.getString(R.string.notification_settings))) {
                        ActivityUtils.goToNextActivity(context, NotificationSettingActivity.class);
                    } else {
                        listener.onItemClick(holder.getAdapterPosition(), settingsModel.getTitle());
                    }
                }
            });
        }
    }

    /**
     * Binds a switch row: first the saved "notifyUser" preference, then the camera or row model
     * value for the three titles matched below. Any other title, such as the notify-on-silent row,
     * keeps the preference value.
     */
    private void setupNotificationItem(final NotificationViewHolder holder, Object item) {
        if (item instanceof SettingsNotificationModel) {
            final SettingsNotificationModel notificationModel = (SettingsNotificationModel) item;
            holder.title.setText(notificationModel.getTitle());
            // A recycled holder may still carry the previous row's listener; removing it keeps the
            // setChecked calls below from firing that listener with this row's values.
            holder.activitySwitch.setOnCheckedChangeListener(null);
            holder.activitySwitch
                    .setChecked(SharedPreferenceManager.getInstance(context).getBooleanValue("notifyUser"));
            // The enable_notification and baby_smart_detection_txt rows call getCurrentCam, so
            // their model must carry a camera.
            if (holder.title.getText().equals(context.getString(R.string.enable_notification))) {
                holder.activitySwitch.setChecked(notificationModel.getCurrentCam().isNotificationStatus());
            } else if (holder.title.getText().equals(context.getString(R.string.baby_smart_detection_txt))) {
                holder.activitySwitch.setChecked(notificationModel.getCurrentCam().isBicStatus());
            } else if (holder.title.getText().equals(context.getString(R.string.low_bandwidth_mode))) {
                holder.activitySwitch.setChecked(notificationModel.isOn());
            }

            // The listener is set after setChecked above, so the checks made while binding do not
            // fire it. The field keeps only the last bound row's listener; a row's listener stores
            // itself there before opening showConfirmationDialog, which puts that one back.
            checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Without a connection only a toast is shown and the switch is flipped back.
                    if (ConnectionManager.isConnectionAvailable(context)) {
                        if (holder.title.getText().equals(context.getString(R.string.enable_notification))) {
                            // The local camera model is updated right after the presenter call, so
                            // a later rebind of this row shows the new state.
                            notificationPresenter.toggleNotification(notificationModel.getCurrentCam(), checked);
                            notificationModel.getCurrentCam().setNotificationStatus(checked);
                            Analytics.trackEvent("click_event", checked ? "notification_enabled" : "notification_disabled");
                            AmplitudeEvents.getInstance().trackEvent(checked ? "Settings_Notification_Enabled" : "Settings_Notification_Disabled");
                        } else if (holder.title.getText().equals(context.getString(R.string.notify_on_silent))) {
                            // Saves the choice under "notifyUser", the same key read above as
                            // every switch row's starting state on bind.
                            notifyUser(checked);
                            Toast.makeText(context, context.getResources().getString(checked ? R.string.notification_sound_enabled : R.string.notification_sound_disabled), Toast.LENGTH_SHORT).show();
                            Analytics.trackEvent("click_event", "notification_sound_enable");
                            AmplitudeEvents.getInstance().trackEvent(checked ? "Notify_On_Silent_Mode_Enabled" : "Notify_On_Silent_Mode_Disabled");
                        } else if (holder.title.getText().equals(context.getString(R.string.low_bandwidth_mode))) {
                            checkedChangeListener = this;
                            // The switch already shows the new state while the dialog is open; the
                            // dialog decides whether it stays.
                            showConfirmationDialog(holder, checked);
                            Analytics.trackEvent("click_event", checked ? "switch_to_low_definition" : "switch_to_high_definition");
                        }
                    } else {
                        compoundButton.setOnCheckedChangeListener(null);
                        compoundButton.setChecked(!checked);
                        // Reattaching this same listener keeps the row responsive after the silent
                        // revert.
                        compoundButton.setOnCheckedChangeListener(this);
                        Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            holder.activitySwitch.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * "No", back or an outside tap flips the switch back, and "Yes" applies whatever the switch
     * shows then.
     */
    private void showConfirmationDialog(final NotificationViewHolder holder, final boolean checked) {
        // Captured now because later binds may overwrite the field while the dialog is open.
        final CompoundButton.OnCheckedChangeListener rowListener = checkedChangeListener;

        // Negative button: the listener is unhooked so flipping the switch back does not reopen
        // this dialog; e.g. a switch just moved to on returns to off.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                holder.activitySwitch.setOnCheckedChangeListener(null);
                holder.activitySwitch.setChecked(!checked); // Revert the switch because the user declined
                // This puts back the listener of the row that opened this dialog.
                holder.activitySwitch.setOnCheckedChangeListener(rowListener);
            }
        };

        // Positive button: reads the switch's current state rather than checked, and requires
        // context to be a NewSettingsActivity because it is cast here.
        DialogInterface.OnClickListener dialogClickTwoListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AmplitudeEvents.getInstance().trackEvent((holder.activitySwitch.isChecked()) ? "Settings_Switch_To_Low_Bandwidth" : "Settings_Switch_To_High_Bandwidth");
                ((NewSettingsActivity) context).setResolutionToLow(holder.activitySwitch.isChecked());
            }
        };
        // The message follows the new state: checked true shows low_to_high_res_message, false
        // shows high_to_low_res_message.
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyDialogTheme)).setMessage(checked ? context.getString(R.string.low_to_high_res_message) : context.getString(R.string.high_to_low_res_message)).setNegativeButton(context.getString(R.string.no), dialogClickListener)
                .setPositiveButton(context.getString(R.string.yes), dialogClickTwoListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or an outside tap counts as "No".
                        dialogClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }).show();
    }

    /**
     * The title is the baby_cam_settings format filled with the camera name, or with its id when
     * the name is null or empty, since TextUtils.isEmpty covers both.
     */
    private void setupCamItem(CamViewHolder holder, Object item) {
        if (item instanceof SettingsCamModel) {
            final SettingsCamModel camModel = (SettingsCamModel) item;

            String camName = String.format(context.getString(R.string.baby_cam_settings), TextUtils.isEmpty(camModel.getName()) ? camModel.getId() : camModel.getName());
            holder.title.setText(camName);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Divider visibility is set on every bind so a recycled holder does not keep another
            // camera's setting.
            holder.divider.setVisibility(camModel.isShowDivider() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return (settingsList == null) ? 0 : settingsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Classes are tested in a fixed order; SettingsModel and any other class fall through to
        // SETTING_ITEM, and so does a null element, because instanceof is false for null.
        Object item = settingsList.get(position);
        if (item instanceof SettingsCamModel) {
            return SETTING_CAM_ITEM;
        } else if (item instanceof SettingsHeaderModel) {
            return SETTING_HEADER_ITEM;
        } else if (item instanceof SettingsNotificationModel) {
            return SETTING_NOTIFICATION_ITEM;
        } else if (item instanceof SettingsSpaceModel) {
            return SETTING_SPACE_ITEM;
        } else {
            return SETTING_ITEM;
        }
    }

    /**
     * Reached from onBindViewHolder; an object that is not a SettingsHeaderModel leaves the row's
     * text as it was.
     */
    public void setupHeader(HeaderViewHolder holder, Object header) {
        if (header instanceof SettingsHeaderModel) {
            SettingsHeaderModel headerModel = (SettingsHeaderModel) header;
            holder.title.setText(headerModel.getTitle());
        }
    }

    /*
     * Getting the package info
     */
    private String getAppVersion() {
        // On NameNotFoundException the stack trace is printed and an empty string is returned, so
        // the version row then shows its title followed by two spaces only.
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo != null ? pInfo.versionName : "";
    }

    /**
     * Persists the notify-on-silent choice; the stored value is also the starting switch state for
     * every notification row on bind.
     */
    private void notifyUser(boolean isNotifyUser) {
        SharedPreferenceManager.getInstance(context).setBooleanValue("notifyUser", isNotifyUser);
    }

}
