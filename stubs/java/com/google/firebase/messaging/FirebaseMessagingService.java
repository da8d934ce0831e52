// Stand-in for Firebase Messaging's FirebaseMessagingService (not the real library): a plain
// Service; a test delivers a push by calling onMessageReceived(RemoteMessage) on it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
