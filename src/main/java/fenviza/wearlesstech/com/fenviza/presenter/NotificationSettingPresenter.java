/*
 * Reads and updates the user's notification settings on the server, using the auth token held in
 * the view's shared preferences. A successful read stores the settings as JSON under the
 * notification_settings key before passing them to the view, so the latest copy is kept on the
 * device. Updates send one NotificationSetting and report back through updatedNotificationSetting
 * with that same object and a success flag. The flag is false whenever the call fails or returns
 * no body, and those cases also show the update-failed message.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSetting;
import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSettingModel;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.views.interfaces.NotificationSettingView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSettingPresenter {
    /**
     * Set once in the constructor; every callback in this class reports through it.
     */
    NotificationSettingView notificationSettingView;

    public NotificationSettingPresenter(NotificationSettingView notificationSettingView) {
        this.notificationSettingView = notificationSettingView;
    }

    private static final String TAG = "NotificationSettingPresenter";

    public void getNotificationSetting() {

        // The request is enqueued, so this method returns at once and the view hears the result
        // later in onResponse or onFailure.
        Call<NotificationSettingModel> notificationSettingModelCall = APIConnector.getConnector().getNotificationSetting(notificationSettingView.getSharedPref().getStringValue("authToken"));
        notificationSettingModelCall.enqueue(new Callback<NotificationSettingModel>() {
            @Override
            public void onResponse(Call<NotificationSettingModel> call, Response<NotificationSettingModel> response) {
                CocoonLog.i(TAG, "" + response.code());
                // A reply with a body but no data block is handled the same as a missing body,
                // through the failure message.
                if (response.body()!=null && response.body()!=null && response.body().getData()!=null ) {
                    Gson gson = new Gson();
                    CocoonLog.i(TAG, "" + gson.toJson(response.body()));
                    // Gson serializes only the settings object, not the whole response, so the
                    // stored string holds just the setting values.
                    notificationSettingView.getSharedPref().setStringValue("notification_settings", gson.toJson(response.body().getData().getNotificationSettings()));
                    notificationSettingView.getNotificationSetting(response.body().getData().getNotificationSettings());
                }
                else {
                    notificationSettingView.showMessage(R.string.get_setting_failed);
                    notificationSettingView.getSharedPref().getStringValue("notification_settings");
                }
            }

            @Override
            public void onFailure(Call<NotificationSettingModel> call, Throwable t) {
                notificationSettingView.showMessage(R.string.get_setting_failed);
            }
        });
    }

    public void updateNotificationSetting(final NotificationSetting notificationSetting) {

        Call<NotificationSettingModel> notificationSettingCall = APIConnector.getConnector().updateNotificationSetting(notificationSettingView.getSharedPref().getStringValue("authToken"), notificationSetting);
        notificationSettingCall.enqueue(new Callback<NotificationSettingModel>() {
            @Override
            public void onResponse(Call<NotificationSettingModel> call, Response<NotificationSettingModel> response) {
                // Any non-null body counts as an answer and the view gets the server's own success
                // flag from it; only a missing body or a transport failure forces false.
                if (response != null && response.body() != null) {
                    CocoonLog.i(TAG, "" + response.code());
                    notificationSettingView.updatedNotificationSetting(notificationSetting, response.body().getSuccess());
                } else {
                    notificationSettingView.updatedNotificationSetting(notificationSetting, false);
                    notificationSettingView.showMessage(R.string.setting_update_failed);
                }
            }

            @Override
            public void onFailure(Call<NotificationSettingModel> call, Throwable t) {
                notificationSettingView.updatedNotificationSetting(notificationSetting, false);
                notificationSettingView.showMessage(R.string.setting_update_failed);
            }
        });
    }

}
