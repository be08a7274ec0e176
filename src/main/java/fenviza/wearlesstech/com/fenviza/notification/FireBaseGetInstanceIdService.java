/*
 * Whenever the platform reports a token refresh, saves the current FCM registration token to
 * shared preferences under the key deviceToken, so other code can read the latest token from
 * there.
 */
package fenviza.wearlesstech.com.fenviza.notification;

import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireBaseGetInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get new FCM user registration token
        String userDeviceToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferenceManager.getInstance(getApplicationContext()).setStringValue("deviceToken", userDeviceToken);
    }
}
