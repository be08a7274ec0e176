/*
 * Answers whether any network is connected at this moment, going by the active network that the
 * system ConnectivityManager reports.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone has a network connection right now.
 */
public class ConnectionManager {

    public static boolean isConnectionAvailable(Context context) {
        // A null context, a missing service or no active network each give false, so callers can
        // read false as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
