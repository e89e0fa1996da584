/*
 * Callback that receives a redeem flag, spent points and a sales price.
 */
package com.renvovia.tohome.p;

public interface StatusCallback {
    void onStatus(boolean redeem, int spentPoint, int salesPrice);
}
