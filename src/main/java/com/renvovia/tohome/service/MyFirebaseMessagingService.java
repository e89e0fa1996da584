/*
 * Shows a system notification for each incoming Firebase message, built from the message's data
 * map. onMessageReceived reads the title, body and routing fields from that map and passes them to
 * showNotification. showNotification packs the routing fields into an Intent for ACMainMenu, wraps
 * it in a PendingIntent, and posts the notification under a fixed id.
 */
package com.renvovia.tohome.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ACMainMenu;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * The five routing values travel as Intent extras under the keys view, url, product_id,
     * catalog_id and keyword. Any of them may be null when the message lacks that key.
     */
    private void showNotification(String title, String message, String view, String url, String productId, String catalogId, String keyword) {
        Intent intent = new Intent(this, ACMainMenu.class);
        // If ACMainMenu is already in the task, the activities above it are cleared rather than a
        // second copy stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("view", view);
        bundle.putString("url", url);
        bundle.putString("product_id", productId);
        bundle.putString("catalog_id", catalogId);
        bundle.putString("keyword", keyword);
        intent.putExtras(bundle);
        // FLAG_ONE_SHOT lets this PendingIntent be used only once, so a second tap on the same
        // intent does nothing.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title);
        builder.setContentText(message);
        // Passing true here makes the notification go away when tapped.
        builder.setAutoCancel(true);
        builder.setContentIntent(pending);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes every new notification replace the one already shown, so at most
        // one from this service is visible at a time.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // This branch runs only when the data map has at least one entry.
            showNotification(
                    remoteMessage.getData().get("title"), remoteMessage.getData().get("body"),
                    remoteMessage.getData().get("view"), remoteMessage.getData().get("url"),
                    remoteMessage.getData().get("product_id"), remoteMessage.getData().get("catalog_id"), remoteMessage.getData().get("keyword")
            );
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification());
            // This branch also reads from the data map rather than the notification payload. When
            // a message carries both payloads, this second notify call replaces the first, because
            // both use id 0.
            showNotification(
                    remoteMessage.getData().get("title"), remoteMessage.getData().get("body"),
                    remoteMessage.getData().get("view"), remoteMessage.getData().get("url"),
                    remoteMessage.getData().get("product_id"), remoteMessage.getData().get("catalog_id"), remoteMessage.getData().get("keyword")
            );
        } else {
            Log.d(TAG, "Message Notification Body: NULL");
        }
    }

}
