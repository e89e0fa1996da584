/*
 * Callback that receives a rectangle as left, top, right and bottom integers.
 */
package com.renvovia.tohome.p;

public interface RectCallback {
    void onBounds(int left, int top, int right, int bottom);
}
