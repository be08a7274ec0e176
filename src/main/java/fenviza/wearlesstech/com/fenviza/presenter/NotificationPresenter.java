/*
 * Sends a request to turn push notifications on or off for one camera and, once the server
 * confirms it, records the new state on the local camera record. The user id and auth token come
 * from the SharedPreferenceManager that the SettingsView supplies at construction. Results reach
 * the user only as short toasts through the same view.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.NotificationRequestModel;
import fenviza.wearlesstech.com.fenviza.models.PushNotificationModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.SettingsView;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationPresenter {

    private SettingsView settingsView;
    private SharedPreferenceManager sharedPreferenceManager;

    public NotificationPresenter(SettingsView settingsView) {
        this.settingsView = settingsView;
        // The preference manager is fetched once here and then used by every toggle, so each call
        // reads whatever the preferences hold at that moment.
        sharedPreferenceManager = this.settingsView.getSharedPref();
    }

    public void toggleNotification(final RCameraObject currentCamera, final boolean notificationToggle) {
        NotificationRequestModel notificationRequestModel = new NotificationRequestModel();
        notificationRequestModel.setId(sharedPreferenceManager.getIntValue("userId"));
        notificationRequestModel.setDeviceId(currentCamera.getCameraId());
        notificationRequestModel.setShowNotifications(notificationToggle);

        // The camera id goes both into the request body and as a separate argument of the API
        // method.
        Call<PushNotificationModel> pushNotificationModelCall = APIConnector.getConnector().togglePushNotification(notificationRequestModel, sharedPreferenceManager.getStringValue("authToken"), currentCamera.getCameraId());
        pushNotificationModelCall.enqueue(new Callback<PushNotificationModel>() {
            @Override
            public void onResponse(Call<PushNotificationModel> call, Response<PushNotificationModel> response) {
                // isSuccessful is tested first so the body, which Retrofit leaves null on HTTP
                // errors, is read only for successful replies; a reply that fails either test
                // leaves the camera unchanged and shows no toast.
                if (response.isSuccessful() && response.body().getSuccess()) {
                    // The local state changes only after the server confirms, and save persists it
                    // so the stored camera matches what the server accepted.
                    currentCamera.setNotificationStatus(notificationToggle);
                    currentCamera.save();
                    if (notificationToggle) {
                        settingsView.setToast(R.string.notification_enabled, Toast.LENGTH_SHORT);
                    } else {
                        settingsView.setToast(R.string.notification_disabled, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(Call<PushNotificationModel> call, Throwable t) {
                settingsView.setToast(R.string.error_something_wrong, Toast.LENGTH_SHORT);
            }
        });
    }
}
