// Stand-in for Firebase Messaging's com.google.firebase.messaging.RemoteMessage (com.google.firebase:
// firebase-messaging, served only by Google's Maven, not here): a push as the push service hands it over,
// a bundle of key=value pairs. The "gcm.notification." keys make its notification part, the other keys
// (bar the push service's own "google."/"gcm." keys, "from", "message_type", "collapse_key") its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                // Carries none of the push's notification fields in this stub, unlike Firebase's
                // Notification, which gives its title and body.
                return new Notification();
            }
        }
        return null;
    }

    public static class Notification {

        private Notification() {
        }
    }
}
