/*
 * Renders the notification settings screen from a mixed list of header, notification-toggle,
 * sound-toggle and spacer models, and reports switch changes to NotificationSettingView. Two
 * adapter-wide flags, one for the master notification state and one for sound, are set while
 * toggle rows bind and when they are switched. Sound rows read these flags to enable or grey out
 * their own controls. Rows therefore depend on binding order, and a change on a toggle row calls
 * notifyDataSetChanged so that every sound row binds again against the new flags. Each switch
 * change first checks connectivity and, when offline, shows an error and flips the switch back.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.SettingsHeaderModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsNotificationModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsNotificationSoundModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsSpaceModel;
import fenviza.wearlesstech.com.fenviza.presenter.NotificationSettingPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.views.SelectNotificationSoundActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.NotificationSettingView;

import java.util.List;

/**
 * This adapter is responsible for handling logic of notification setting screen.
 */
public class NotificationSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SETTING_HEADER_ITEM = 1;
    private static final int SETTING_NOTIFICATION_ITEM = 2;
    private static final int SETTING_NOTIFICATION_SOUND_ITEM = 3;
    private static final int SETTING_SPACE_ITEM = 4;
    /**
     * Both flags start true and are overwritten when the matching notification rows bind, so a
     * sound row that binds before those rows sees the defaults.
     */
    private boolean isNotificationEnabled = true;
    private boolean isNotificationSoundEnabled = true;
    private List<Object> notificationSettingsList;
    private Context context;
    private NotificationSettingView notificationSettingView;

    public NotificationSettingAdapter(Context context, List<Object> notificationSettingsList, NotificationSettingPresenter notificationSettingPresenter, NotificationSettingView notificationSettingView) {
        this.notificationSettingsList = notificationSettingsList;
        this.context = context;
        this.notificationSettingView = notificationSettingView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case SETTING_HEADER_ITEM:
                View headerView = LayoutInflater.from(context).inflate(R.layout.header_item, parent, false);
                holder = new HeaderViewHolder(headerView);
                break;
            case SETTING_NOTIFICATION_ITEM:
                View notificationView = LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
                holder = new NotificationViewHolder(notificationView);
                break;
            case SETTING_NOTIFICATION_SOUND_ITEM:
                View notificationSoundView = LayoutInflater.from(context).inflate(R.layout.notification_sound_item, parent, false);
                holder = new NotificationSoundViewHolder(notificationSoundView);
                break;
            case SETTING_SPACE_ITEM:
                View spaceView = LayoutInflater.from(context).inflate(R.layout.space_item, parent, false);
                holder = new SpaceViewHolder(spaceView);
                break;
            default:
                View view1 = LayoutInflater.from(context).inflate(R.layout.settings_item, parent, false);
                holder = new ViewHolder(view1);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder type goes to its own setup method with the raw list entry. Each setup method
        // checks the model type again and leaves the row untouched on a mismatch. SpaceViewHolder
        // has no branch here, so spacer rows keep the layout they were inflated with.
        if (holder instanceof HeaderViewHolder) {
            setupHeader((HeaderViewHolder) holder, notificationSettingsList.get(position));
        } else if (holder instanceof NotificationViewHolder) {
            setupNotificationItem((NotificationViewHolder) holder, notificationSettingsList.get(position));
        } else if (holder instanceof NotificationSoundViewHolder) {
            setupNotificationSoundItem((NotificationSoundViewHolder) holder, notificationSettingsList.get(position));
        } else if (holder instanceof ViewHolder) {
            setupViewHolder((ViewHolder) holder, notificationSettingsList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty screen instead of an exception.
        return notificationSettingsList == null ? 0 : notificationSettingsList.size();
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SpaceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public SwitchCompat activitySwitch;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
            activitySwitch = (SwitchCompat) itemView.findViewById(R.id.activitySwitch);
        }
    }

    public class NotificationSoundViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public SwitchCompat activitySwitch;
        public RelativeLayout notificationSoundView;
        public RelativeLayout selectedSoundView;
        public TextView txtSelectedTitle;
        public TextView selectedSoundName;
        public ImageView selectedSoundImage;

        public NotificationSoundViewHolder(View itemView) {
            super(itemView);
            notificationSoundView = (RelativeLayout) itemView.findViewById(R.id.notificationSoundView);
            selectedSoundView = (RelativeLayout) itemView.findViewById(R.id.selectedSoundView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
            txtSelectedTitle = (TextView) itemView.findViewById(R.id.txtSelectedTitle);
            activitySwitch = (SwitchCompat) itemView.findViewById(R.id.activitySwitch);
            selectedSoundName = (TextView) itemView.findViewById(R.id.txtSelectedSoundName);
            selectedSoundImage = (ImageView) itemView.findViewById(R.id.selectedSoundImg);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int item;
        Object object = notificationSettingsList.get(position);
        // Spacer models and every unrecognised entry both map to SETTING_SPACE_ITEM, so unknown
        // types render as blank spacer rows.
        if (object instanceof SettingsHeaderModel)
            item = SETTING_HEADER_ITEM;
        else if (object instanceof SettingsNotificationModel)
            item = SETTING_NOTIFICATION_ITEM;
        else if (object instanceof SettingsNotificationSoundModel)
            item = SETTING_NOTIFICATION_SOUND_ITEM;
        else if (object instanceof SettingsSpaceModel) {
            item = SETTING_SPACE_ITEM;
        } else {
            item = SETTING_SPACE_ITEM;
        }
        return item;
    }

    public void setupHeader(HeaderViewHolder headerViewHolder, Object model) {
        if (model instanceof SettingsHeaderModel) {
            SettingsHeaderModel headerModel = (SettingsHeaderModel) model;
            headerViewHolder.title.setText(headerModel.getTitle());
        }
    }

    private void setupNotificationItem(final NotificationViewHolder notificationViewHolder, Object model) {
        if (model instanceof SettingsNotificationModel) {
            final SettingsNotificationModel notificationModel = (SettingsNotificationModel) model;
            notificationViewHolder.title.setText(notificationModel.getTitle());
            notificationViewHolder.activitySwitch.setOnCheckedChangeListener(null);
            notificationViewHolder.activitySwitch.setChecked(notificationModel.isOn());
            // The displayed title decides which flag this row drives, by comparison with the
            // notification_txt and notification_sounds strings. A row with any other title gets
            // its switch state but sets no flag, and keeps whatever enabled state and color its
            // recycled holder had.
            if (notificationViewHolder.title.getText().equals(context.getString(R.string.notification_txt))) {
                isNotificationEnabled = notificationModel.isOn();
                notificationViewHolder.activitySwitch.setEnabled(true);
                // The master row is enabled unconditionally and drawn in the primary text color,
                // because nothing gates it.
                notificationViewHolder.title.setTextColor(context.getResources().getColor(R.color.primaryTextColor));
            } else if (notificationViewHolder.title.getText().equals(context.getString(R.string.notification_sounds))) {
                isNotificationSoundEnabled = notificationModel.isOn();
                // The sound toggle row can be switched only while the master flag is on. That flag
                // is read at bind time, so its value comes from whichever master row bound earlier
                // in this pass, or from the previous state.
                notificationViewHolder.activitySwitch.setEnabled(isNotificationEnabled);
                notificationViewHolder.title.setTextColor(isNotificationEnabled ? context.getResources().getColor(R.color.primaryTextColor) : context.getResources().getColor(R.color.greyBG));
            }
            notificationViewHolder.activitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When online, the model and the matching flag change, both flags go to the
                    // view together, and a full rebind lets sound rows pick up the new master
                    // state. When offline, the switch is set back to its former value.
                    // CompoundButton does not call the listener again from inside its own
                    // callback, so this revert does not loop.
                    if (ConnectionManager.isConnectionAvailable(context)) {
                        notificationModel.setOn(isChecked);
                        if (notificationViewHolder.title.getText().equals(context.getString(R.string.notification_txt))) {
                            isNotificationEnabled = isChecked;
                        } else if (notificationViewHolder.title.getText().equals(context.getString(R.string.notification_sounds))) {
                            isNotificationSoundEnabled = isChecked;
                        }
                        notificationSettingView.updateNotificationSetting(isNotificationEnabled, isNotificationSoundEnabled);
                        notifyDataSetChanged();
                    } else {
                        notificationSettingView.showMessage(R.string.network_error);
                        notificationViewHolder.activitySwitch.setChecked(!isChecked);
                    }
                }
            });
        }
    }

    private void setupNotificationSoundItem(final NotificationSoundViewHolder notificationSoundViewHolder, Object model) {
        if (model instanceof SettingsNotificationSoundModel) {
            final SettingsNotificationSoundModel settingsNotificationSoundModel = (SettingsNotificationSoundModel) model;
            notificationSoundViewHolder.title.setText(settingsNotificationSoundModel.getTitle());
            // The listener from a previous bind is detached before setChecked runs, so a
            // recycled holder cannot report a change for the model it held before.
            notificationSoundViewHolder.activitySwitch.setOnCheckedChangeListener(null);
            // The switch and the picker area both follow this model's own enabled flag, not the
            // adapter-wide sound flag.
            notificationSoundViewHolder.activitySwitch.setChecked(settingsNotificationSoundModel.isNotificationEnabled());
            notificationSoundViewHolder.notificationSoundView.setVisibility(settingsNotificationSoundModel.isNotificationEnabled() ? View.VISIBLE : View.GONE);
            // A stored name equal to the defaultName string, ignoring case, is shown as the
            // case_closed string. getSoundName must return a non-null value for equalsIgnoreCase
            // to be called on it.
            String notificationName = settingsNotificationSoundModel.getSoundName().equalsIgnoreCase(context.getString(R.string.defaultName)) ? context.getString(R.string.case_closed) : settingsNotificationSoundModel.getSoundName();
            notificationSoundViewHolder.selectedSoundName.setText(notificationName);
            final View.OnClickListener selectSoundListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only while the adapter-wide sound flag is true, whatever
                    // this row's own switch says. It passes the row's type and the name currently
                    // displayed, so a default sound is sent as the case_closed text.
                    if (isNotificationSoundEnabled) {
                        Bundle bundle = new Bundle();
                        bundle.putString("notificationType", settingsNotificationSoundModel.getType());
                        bundle.putString("selectedSoundName", notificationSoundViewHolder.selectedSoundName.getText().toString());
                        ActivityUtils.goToNextActivity(context, SelectNotificationSoundActivity.class, bundle);
                    }
                }
            };
            // The listener is attached on every bind regardless of the switch state. Only the
            // switch callback removes it, and the next bind restores it.
            notificationSoundViewHolder.selectedSoundView.setOnClickListener(selectSoundListener);
            notificationSoundViewHolder.activitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unlike the toggle row, a change here updates only this row in place, with no
                    // rebind. The picker area's visibility and its click listener follow the new
                    // state, and the view receives the row type, the new state and the displayed
                    // sound name.
                    if (ConnectionManager.isConnectionAvailable(context)) {
                        settingsNotificationSoundModel.setNotificationEnabled(isChecked);
                        notificationSoundViewHolder.notificationSoundView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        notificationSoundViewHolder.selectedSoundView.setOnClickListener(isChecked ? selectSoundListener : null);
                        notificationSettingView.updateIndividualNotificationSetting(settingsNotificationSoundModel.getType(),
                                isChecked, notificationSoundViewHolder.selectedSoundName.getText().toString());
                    } else {
                        notificationSettingView.showMessage(R.string.network_error);
                        // When offline, the switch flips back and the same network error is shown
                        // as on the toggle row.
                        notificationSoundViewHolder.activitySwitch.setChecked(!isChecked);
                    }
                }
            });
            // Runs after the listeners are attached, so the enabled state and the colors reflect
            // the master and sound flags as they stand at this bind. setEnabled does not fire the
            // change listener.
            updateNotificationState(notificationSoundViewHolder);
        }
    }

    private void setupViewHolder(ViewHolder viewHolder, Object model) {
        if (model instanceof SettingsModel) {
            final SettingsModel settingsModel = (SettingsModel) model;
            viewHolder.title.setText(settingsModel.getTitle());
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }
    }

    /**
     * Three states follow from the two flags. With both on, the picker is visible in active
     * colors, and its icon depends on whether the shown name equals the none string. With master
     * on and sound off, the picker stays visible but is greyed and shows the disabled icon. With
     * master off, the picker is hidden. The switch is enabled only while the master flag is on.
     */
    private void updateNotificationState(NotificationSoundViewHolder notificationSoundViewHolder) {
        notificationSoundViewHolder.activitySwitch.setEnabled(isNotificationEnabled);
        notificationSoundViewHolder.title.setTextColor(isNotificationEnabled ? context.getResources().getColor(R.color.primaryTextColor) : context.getResources().getColor(R.color.greyBG));
        if (isNotificationEnabled && isNotificationSoundEnabled) {
            notificationSoundViewHolder.selectedSoundView.setVisibility(View.VISIBLE);
            notificationSoundViewHolder.txtSelectedTitle.setTextColor(context.getResources().getColor(R.color.primaryTextColor));
            notificationSoundViewHolder.selectedSoundName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            notificationSoundViewHolder.selectedSoundImage.setImageResource(notificationSoundViewHolder.selectedSoundName.getText().toString().equalsIgnoreCase(context.getString(R.string.none)) ? R.drawable.nonetone : R.drawable.tone);
        } else {
            notificationSoundViewHolder.selectedSoundView.setVisibility(isNotificationEnabled ? View.VISIBLE : View.GONE);
            notificationSoundViewHolder.txtSelectedTitle.setTextColor(context.getResources().getColor(R.color.greyBG));
            notificationSoundViewHolder.selectedSoundName.setTextColor(context.getResources().getColor(R.color.greyBG));
            notificationSoundViewHolder.selectedSoundImage.setImageResource(R.drawable.disabletone);
        }
    }
}
