/*
 * Sends one updated NotificationSetting to the server with the auth token from the
 * SoundSelectionView's shared preferences and reports the outcome to that view.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSetting;
import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSettingModel;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SoundSelectionView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSoundPresenter {

    private SoundSelectionView soundSelectionView;

    public SelectSoundPresenter(SoundSelectionView soundSelectionView) {
        this.soundSelectionView = soundSelectionView;
    }

    public void updateNotificationSetting(final NotificationSetting notificationSetting) {

        Call<NotificationSettingModel> notificationSettingCall = APIConnector.getConnector().updateNotificationSetting(soundSelectionView.getSharedPref().getStringValue("authToken"), notificationSetting);
        notificationSettingCall.enqueue(new Callback<NotificationSettingModel>() {
            @Override
            public void onResponse(Call<NotificationSettingModel> call, Response<NotificationSettingModel> response) {
                // Any non-null body counts as an answer and its own success flag is passed
                // through; a missing body only shows the update-failed message, while a transport
                // failure both reports false and shows it.
                if (response != null && response.body() != null) {
                    CocoonLog.i("", "" + response.code());
                    soundSelectionView.updatedNotificationSetting(notificationSetting, response.body().getSuccess());
                } else {
                    soundSelectionView.showMessage(R.string.setting_update_failed);
                }
            }

            @Override
            public void onFailure(Call<NotificationSettingModel> call, Throwable t) {
                // The same NotificationSetting object is handed back, so the view receives the
                // setting it sent together with false.
                soundSelectionView.updatedNotificationSetting(notificationSetting, false);
                soundSelectionView.showMessage(R.string.setting_update_failed);
            }
        });
    }
}
