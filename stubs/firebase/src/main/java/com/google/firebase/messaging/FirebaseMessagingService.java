// Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessagingService (com.google.firebase:
// firebase-messaging, served only by Google's Maven, not here): a Service that turns each push handed to it
// (an intent whose extras are the push's key=value pairs) into a RemoteMessage for onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // Runs on the main thread in this stub, unlike Firebase, which calls onMessageReceived
            // on its own worker thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
