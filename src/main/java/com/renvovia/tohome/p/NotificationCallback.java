/*
 * Callback that receives one Notification through its single method, onNotification.
 */
package com.renvovia.tohome.p;

import com.renvovia.tohome.product.Notification;

public interface NotificationCallback {
    void onNotification(Notification item);
}
