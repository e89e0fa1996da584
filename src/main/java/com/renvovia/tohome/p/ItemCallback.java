/*
 * Listener for address changes: removal or addition at an index, plus a refresh.
 */
package com.renvovia.tohome.p;

import com.renvovia.tohome.product.Address;

public interface ItemCallback {
    void onRemove(int index, Address address);

    void onAdd(int index, Address address);

    void onRefresh();
}
