package com.renvovia.tohome.p;

/**
 * Provides a callback with integer value in return.
 */
public interface IndexCallback {
    /**
     * Receives one integer value per call.
     */
    void onIndex(int value);
}
