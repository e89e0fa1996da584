package com.renvovia.tohome.util;

import android.util.Log;

/**
 * Writes log messages through android.util.Log; the debug switch also tells callers whether to
 * print stack traces.
 */
public class Logger {

    /**
     * Public and mutable; only debug() reads it here, so clearing it silences debug output while
     * info, warn and error always write.
     */
    public static boolean DEBUG = true;

    public static void debug(String tag, String message) {
        if (DEBUG) Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
