/*
 * Feeds pushes straight to the messaging service's onMessageReceived and inspects what
 * Robolectric's notification manager recorded. The first test follows a product push from the
 * posted notification, through its tap intent, into the main menu, which then starts the product
 * screen. The second test checks that a push with missing data keys, or with no data at all, still
 * posts a notification.
 */
package com.renvovia.tohome.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.activity.ACMainMenu;
import com.renvovia.tohome.activity.ProductDetailAC;
import com.renvovia.tohome.util.IntentExtras;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

public class MyFirebaseMessagingServiceTest extends AppTestCase {

    @Test
    public void pushShowsNotificationWhoseTapOpensTheProduct() {
        Bundle push = new Bundle();
        push.putString("title", "Flash sale");
        push.putString("body", "Fan at half price");
        push.putString("view", "product");
        push.putString("url", "");
        push.putString("product_id", "2033");
        push.putString("catalog_id", "");
        push.putString("keyword", "");
        // setupService creates the service, and calling onMessageReceived directly skips intent
        // delivery, so the bundle's keys reach the service as the message's data.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post under notification id 0, and getNotification returns
        // whatever was posted under that id.
        Notification notification = shadowOf(manager).getNotification(0);
        ShadowNotification shown = shadowOf(notification);
        assertEquals("Flash sale", shown.getContentTitle().toString());
        assertEquals("Fan at half price", shown.getContentText().toString());

        // The tap goes to the main menu rather than to the product screen; the menu forwards the
        // product id once it is set up with this intent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ACMainMenu.class.getName(), tap.getComponent().getClassName());
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class, tap).setup().get();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductDetailAC.class.getName(), next.getComponent().getClassName());
        assertEquals("2033", next.getStringExtra(IntentExtras.getExtraProductId()));
        // its promotion popup may answer after this test: a finishing menu shows none
        menu.finish();
    }

    @Test
    public void pushWithoutSomeKeysStillShowsNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // a data message with only a title, a body and a product
        Bundle push = new Bundle();
        push.putString("title", "Flash sale");
        push.putString("body", "Fan at half price");
        push.putString("product_id", "2033");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        assertEquals("Flash sale", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle().toString());

        // a notification message with no data at all
        manager.cancelAll();
        Bundle notificationOnly = new Bundle();
        // Only notification keys are set, so the message's data map is empty.
        notificationOnly.putString("gcm.notification.title", "Weekend deals");
        notificationOnly.putString("gcm.notification.body", "Up to half price");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(notificationOnly));
        assertNotNull(shadowOf(manager).getNotification(0));
    }
}
