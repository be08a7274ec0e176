// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), which is not
// served here: the push token is made on this machine, a random UUID kept for the process and
// replaced when a token refresh is delivered to FirebaseInstanceIdService.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    synchronized void refreshToken() {
        token = UUID.randomUUID().toString();
    }
}
