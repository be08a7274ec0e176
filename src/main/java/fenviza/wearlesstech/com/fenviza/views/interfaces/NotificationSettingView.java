/*
 * Notification settings contract: receiving a fetched NotificationSetting, or an updated one with
 * a sound availability flag. It also covers toggling with a checked flag and a forApi flag,
 * per-type updates keyed by type and API type strings, messages by resource id and shared
 * preferences.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSetting;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

/**
 * Interface for view controller. It comprises of view callbacks and API events.
 */

public interface NotificationSettingView {
    void getNotificationSetting(NotificationSetting body);

    void updatedNotificationSetting(NotificationSetting body,boolean isSoundAvailable);

    SharedPreferenceManager getSharedPref();

    void updateNotificationSetting(boolean checked, boolean forApi);

    void showMessage(int stringResId);

    void updateIndividualNotificationSetting(String type, boolean isChecked, String apiType);
}
