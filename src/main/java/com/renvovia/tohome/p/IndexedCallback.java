/*
 * Callback that receives a cart item together with its list position.
 */
package com.renvovia.tohome.p;

import com.renvovia.tohome.product.CartItem;

public interface IndexedCallback {
    void onIndexed(int position, CartItem item);
}
