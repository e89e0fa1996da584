package com.renvovia.tohome.p;

/**
 * Provides callback with boolean value.
 */
public interface FlagCallback {
    /**
     * Receives one boolean value per call.
     */
    void onFlag(boolean flag);
}
