/*
 * Lets the user pick the sound for one notification type, reading the type and the current sound
 * from the launching intent's extras and building a list adapter around them. The adapter receives
 * this activity twice: once as context and once as the SoundSelectionView. A change goes through
 * updateSoundSetting, which loads the stored settings JSON from shared preferences, updates that
 * one entry and passes the whole object to the presenter. The presenter answers through
 * updatedNotificationSetting. On success the object is written back under the same key; on failure
 * the list is rebuilt from the launch values.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.SoundSelectionAdapter;
import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSetting;
import fenviza.wearlesstech.com.fenviza.presenter.SelectSoundPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SoundSelectionView;

import com.google.gson.Gson;

public class SelectNotificationSoundActivity extends BaseActivity implements SoundSelectionView {


    private RecyclerView rvNotificationSound;
    private SelectSoundPresenter SelectSoundPresenter;
    private SoundSelectionAdapter soundSelectionAdapter;
    private NotificationSetting notificationSetting;
    /**
     * Both stay null when the intent has no extras. The sound name follows each successful update,
     * so a failed update redraws the list from the last saved choice, not from the last tap.
     */
    private String selectedNotificationType;
    private String selectedSoundName;
    private String pendingSoundName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_selection);
        // The extras must be read before initViews runs, because initViews builds the adapter from
        // these two fields.
        if (ActivityUtils.isIntentBundleAvailable(getIntent())) {
            selectedNotificationType = getIntent().getExtras().getString("notificationType");
            selectedSoundName = getIntent().getExtras().getString("selectedSoundName");

            CocoonLog.i("Sound", "selectedNotificationType:" + selectedNotificationType + " selectedSoundName:" + selectedSoundName);
        }
        SelectSoundPresenter = new SelectSoundPresenter(this);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        rvNotificationSound = (RecyclerView) findViewById(R.id.rvNotificationSound);

        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        updateSoundListUI(selectedNotificationType, selectedSoundName);
    }

    @Override
    public void playNotificationSound(String soundName) {
        playRawSound(soundName);
    }

    @Override
    public NotificationSetting getSoundSettings() {
        // Settings are always re-read from preferences, not cached, so each edit starts from what
        // is currently saved. Gson returns null when no JSON string is stored under the key.
        Gson gson = new Gson();
        String storeSetting = getSharedPref().getStringValue("notification_settings");
        NotificationSetting notificationSetting = gson.fromJson(storeSetting, NotificationSetting.class);

        return notificationSetting;
    }

    @Override
    public void updateSoundSetting(String notificationType, boolean enabled, String selectedSoundName) {
        notificationSetting = getSoundSettings();
        // The disable-broadcast flag is set to true on the object sent to the presenter, and is
        // cleared again only on a successful reply.
        notificationSetting.setDisableBroadcast(true);
        notificationSetting.updateIndividualNotificationSetting(notificationType, enabled, selectedSoundName);
        // The adapter keeps the tapped display key; the name given here is its stored value.
        pendingSoundName = soundSelectionAdapter.getSelectedSoundName();
        SelectSoundPresenter.updateNotificationSetting(notificationSetting);
    }


    @Override
    public void updatedNotificationSetting(NotificationSetting notificationSetting, boolean isUpdated) {
        if (isUpdated) {
            // The flag is cleared before saving, so the stored JSON never keeps the true value set
            // in updateSoundSetting.
            notificationSetting.setDisableBroadcast(false);
            getSharedPref().setStringValue("notification_settings", new Gson().toJson(notificationSetting));
            selectedSoundName = pendingSoundName;
        } else {
            // Replacing the adapter with the type and last saved sound drops the selection the
            // user just made, so the list again shows the saved state.
            updateSoundListUI(selectedNotificationType, selectedSoundName);
            showMessage(R.string.setting_update_failed);
        }

    }

    @Override
    public void showMessage(int message) {
        // No toast is shown once the activity is finishing, for example when a failed reply
        // arrives after the user pressed back.
        if (!isFinishing())
            Toast.makeText(this, getResources().getString(message), Toast.LENGTH_LONG).show();
    }

    /**
     * A new adapter and layout manager are created on every call, so no selection state survives
     * from the old adapter. The first parameter receives the notification type.
     */
    public void updateSoundListUI(String position, String selectedSoundName) {
        soundSelectionAdapter = new SoundSelectionAdapter(this, this, position, selectedSoundName);
        rvNotificationSound.setLayoutManager(new LinearLayoutManager(this));
        rvNotificationSound.setAdapter(soundSelectionAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
