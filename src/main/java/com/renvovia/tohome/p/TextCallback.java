package com.renvovia.tohome.p;

/**
 * Provides a callback which pass around text messages
 */
public interface TextCallback {
    /**
     * Receives one text value per call.
     */
    void onText(String text);
}
