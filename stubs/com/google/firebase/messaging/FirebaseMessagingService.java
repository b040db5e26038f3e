// Stand-in for Firebase Cloud Messaging's service (its service can't be reached here): only what the app
// calls. A plain Service whose subclass gets the pushes (onMessageReceived), e.g. from a test, and new
// tokens (onNewToken).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
