/*
 * Callback that receives a single checked state through its one method.
 */
package com.renvovia.tohome.p;

public interface ToggleCallback {
    void onToggle(boolean checked);
}
