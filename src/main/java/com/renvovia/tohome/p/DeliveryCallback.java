/*
 * Callback interface delivering one chosen Category to its listener through onDelivery.
 */
package com.renvovia.tohome.p;

import com.renvovia.tohome.product.Category;

public interface DeliveryCallback {
    void onDelivery(Category item);
}
