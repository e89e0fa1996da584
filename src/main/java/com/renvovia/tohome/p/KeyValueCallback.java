/*
 * Callback that receives one KeyValue pair through its single method.
 */
package com.renvovia.tohome.p;

import com.renvovia.tohome.product.KeyValue;

public interface KeyValueCallback {

    void onKeyValue(KeyValue item);
}
