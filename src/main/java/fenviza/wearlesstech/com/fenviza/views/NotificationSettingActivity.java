/*
 * Shows the notification settings as a RecyclerView list built from a NotificationSetting object,
 * and sends the user's changes through NotificationSettingPresenter. The last accepted settings
 * live as JSON in shared preferences under "notification_settings". Every refresh clears the item
 * list, rebuilds it from either a received object or that stored copy, and attaches a new adapter.
 * A change starts from a fresh decode of the stored copy, which is modified and handed to the
 * presenter. Only a reported success overwrites the stored JSON, so a failure redraws the old
 * state.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.NotificationSettingAdapter;
import fenviza.wearlesstech.com.fenviza.models.SettingsHeaderModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsNotificationModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsNotificationSoundModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsSpaceModel;
import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSetting;
import fenviza.wearlesstech.com.fenviza.presenter.NotificationSettingPresenter;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.NotificationSettingView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationSettingActivity extends BaseActivity implements NotificationSettingView {

    private NotificationSettingAdapter notificationSettingAdapter;
    /**
     * Mixed row models in display order: switch rows, a header, sound rows and spacers. The list
     * is refilled in place and the same instance is given to each new adapter.
     */
    private ArrayList<Object> notificationItemList =new ArrayList<>();
    private RecyclerView rvNotificationSettings;
    private NotificationSettingPresenter notificationSettingPresenter;
    /**
     * Maps each display key from R.array.sound_keys to the stored value at the same index in
     * R.array.sound_values. Used in both directions: key to value when saving, and value back to
     * key when drawing.
     */
    Map<String,String> soundMatcherMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        // Runs first so the RecyclerView reference and the sound map exist before any list
        // rebuild.
        initViews();
        notificationSettingPresenter = new NotificationSettingPresenter(this);
        // The received setting comes back through getNotificationSetting below, which draws it
        // without saving it.
        notificationSettingPresenter.getNotificationSetting();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the stored JSON whenever the screen returns. If nothing is stored, Gson's
        // fromJson returns null and prepareNotificationItemList adds no rows.
        updateNotificationListUI(getLocalSetting());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void getNotificationSetting(NotificationSetting notificationSetting) {

        // Only drawn, not written to preferences, so later toggles still start from the previously
        // stored copy.
        updateNotificationListUI(notificationSetting);
    }

    @Override
    public void updatedNotificationSetting(NotificationSetting notificationSetting, boolean isUpdated) {
        // On success the accepted object is saved first and then re-read, so the screen always
        // mirrors storage. On failure the unchanged stored copy is redrawn, which resets any row
        // the user had just toggled.
        if (isUpdated) {
            getSharedPref().setStringValue("notification_settings", new Gson().toJson(notificationSetting));
            updateNotificationListUI(getLocalSetting());
        }
        else {
            updateNotificationListUI(getLocalSetting());
            showMessage(R.string.setting_update_failed);
        }
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void showMessage(int message) {
        // A callback that arrives while the activity is closing shows no toast.
        if(!isFinishing()) {
            Toast.makeText(this, getResources().getString(message), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void updateNotificationSetting(boolean enabledNotifications, boolean enabledNotificationSound) {
        // Edits an independent decoded copy; the stored JSON changes only after
        // updatedNotificationSetting reports success.
        NotificationSetting notificationSetting = getLocalSetting();
        notificationSetting.updateNotificationSetting(enabledNotifications, enabledNotificationSound);
        notificationSettingPresenter.updateNotificationSetting(notificationSetting);
    }

    @Override
    public void updateIndividualNotificationSetting(String notificationType, boolean enabled, String notificationSound) {
        NotificationSetting notificationSetting = getLocalSetting();
        // An empty sound name is stored as the "none" string. Otherwise the display key is
        // translated to its stored value through soundMatcherMap, and a key missing from the map
        // yields null.
        notificationSetting.updateIndividualNotificationSetting(notificationType, enabled, 
                TextUtils.isEmpty(notificationSound) ? getString(R.string.none) : soundMatcherMap.get(notificationSound));
        notificationSettingPresenter.updateNotificationSetting(notificationSetting);
    }


    private void initViews() {
        rvNotificationSettings = (RecyclerView) findViewById(R.id.rvNotificationSettings);
        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSoundMatcherMap();
    }

    /**
     * Appends rows without clearing, so callers must clear first. A null setting adds nothing.
     * Order is: the two master switches, a header, then each individual setting's sound row
     * followed by a spacer. Example: five known types give 3 + 5×2 = 13 items.
     */
    public void prepareNotificationItemList(NotificationSetting notificationSetting){
        if(notificationSetting!=null) {
            notificationItemList.add(new SettingsNotificationModel(getString(R.string.notification_txt), notificationSetting.getEnableNotifications()));
            notificationItemList.add(new SettingsNotificationModel(getString(R.string.notification_sounds), notificationSetting.getEnableNotificationSound()));
            notificationItemList.add(new SettingsHeaderModel(getString(R.string.notification_setting_msg)));
            List<NotificationSetting.IndividualNotificationSetting> individualNotifySetting = notificationSetting.getIndividualNotificationSettings();
            for(NotificationSetting.IndividualNotificationSetting individualItem: individualNotifySetting) {
                updateNotificationSettingItem(individualItem);
                notificationItemList.add(new SettingsSpaceModel());
            }
        }
    }

    private void updateNotificationSettingItem(NotificationSetting.IndividualNotificationSetting individualItem) {
        // Only these five type strings produce a row. Any other type adds nothing here, although
        // the caller still appends its spacer. Each row keeps the raw type string next to its
        // localized label.
        switch (individualItem.getNotificationType()) {

            case "breathing_monitor":
                    notificationItemList.add(new SettingsNotificationSoundModel("breathing_monitor", getString(R.string.breathing_monitoring), individualItem.getEnableNotification(),
                        getSoundKey(individualItem.getNotificationSound())));
                break;

            case "crying":
                    notificationItemList.add(new SettingsNotificationSoundModel("crying", getString(R.string.crying), individualItem.getEnableNotification(),
                        getSoundKey(individualItem.getNotificationSound())));
                break;

            case "falls_asleep":
                    notificationItemList.add(new SettingsNotificationSoundModel("falls_asleep",
                            getString(R.string.fall_asleep), individualItem.getEnableNotification(),
                        getSoundKey(individualItem.getNotificationSound())));
                break;

            case "wake_up":
                    notificationItemList.add(new SettingsNotificationSoundModel("wake_up", getString(R.string.waking_up), individualItem.getEnableNotification(),
                        getSoundKey(individualItem.getNotificationSound())));
                break;

            case "swaddle_story":
                    notificationItemList.add(new SettingsNotificationSoundModel("swaddle_story", getString(R.string.swaddle_stories), individualItem.getEnableNotification(),
                        getSoundKey(individualItem.getNotificationSound())));
                break;
        }
    }

    private void updateNotificationListUI(NotificationSetting notificationSetting) {
        // Required because prepareNotificationItemList only appends; without it every refresh
        // would duplicate the rows.
        notificationItemList.clear();
        prepareNotificationItemList(notificationSetting);
        // A new adapter and layout manager are attached on every refresh rather than reusing the
        // previous ones.
        notificationSettingAdapter = new NotificationSettingAdapter(this, notificationItemList, 
                notificationSettingPresenter, this);
        rvNotificationSettings.setLayoutManager(new LinearLayoutManager(NotificationSettingActivity.this));
        rvNotificationSettings.setAdapter(notificationSettingAdapter);
        notificationSettingAdapter.notifyDataSetChanged();
    }

    /**
     * Each call decodes a new object, so edits to one result never touch the displayed list or
     * other callers' copies.
     */
    private NotificationSetting getLocalSetting() {
        Gson gson = new Gson();

        String storeSetting = getSharedPref()
                .getStringValue("notification_settings");
        return gson.fromJson(storeSetting, NotificationSetting.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getSoundMatcherMap(){
        // Entries are paired by index, so both arrays must be in the same order and sound_values
        // must be at least as long as sound_keys. A repeated key keeps the later value.
        String keyArr[] = getResources().getStringArray(R.array.sound_keys);
        String arrayValues[] = getResources().getStringArray(R.array.sound_values);
        for(int i=0; i<keyArr.length; i++){
            soundMatcherMap.put(keyArr[i], arrayValues[i]);
        }
    }

    // Maps a stored sound value back to its display key, falling back to the default or "none" key.
    private String getSoundKey(String value){
        // Fallback first: a value equal to the defaultName string (ignoring case) maps to the
        // default tone key, anything else to the none key.
        String key;
        if(value.equalsIgnoreCase(getString(R.string.defaultName)))
            key = getString(R.string.defaultToneName);
        else
            key = getString(R.string.none);

        // A map entry whose value matches (ignoring case) overrides the fallback; the first match
        // in HashMap iteration order wins. Example: if the stored value equals the value paired
        // with key K, K is returned; with no match the fallback stays.
        if(soundMatcherMap != null && soundMatcherMap.size() >0) {
            Object[] keyArr = soundMatcherMap.keySet().toArray();
            for(int i=0; i<keyArr.length;i++){
                if(soundMatcherMap.get(keyArr[i]).equalsIgnoreCase(value)){
                    key = keyArr[i].toString();
                    break;
                }
            }
        }
        return key;
    }
}
