/*
 * One-method callback that hands a single KeyValue2 item to its listener.
 */
package com.renvovia.tohome.p;

import com.renvovia.tohome.product.KeyValue2;

public interface DataCallback {
    void onData(KeyValue2 item);
}
