/*
 * Sound selection contract: receiving an updated NotificationSetting with a sound flag, supplying
 * the current sound settings, and messages. It also covers per-type sound updates with a tone
 * name, and playing a named sound.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSetting;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

public interface SoundSelectionView {

    void updatedNotificationSetting(NotificationSetting body, boolean isSoundAvailable);

    SharedPreferenceManager getSharedPref();

    NotificationSetting getSoundSettings();

    void showMessage(int message);

    void updateSoundSetting(String type, boolean isSoundChecked, String selectedToneName);

    void playNotificationSound(String soundName);
}
