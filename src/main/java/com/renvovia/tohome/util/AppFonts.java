package com.renvovia.tohome.util;

import android.graphics.Typeface;

import com.renvovia.tohome.App;

/**
 * This class loads Custom Typeface from asset, then return them
 */
public class AppFonts {

    public static Typeface getLightTypeface() {
        // Each call reads the asset again and builds a new Typeface, so callers that need it often
        // should keep the result.
        return Typeface.createFromAsset(App.getInstance().getContext().getAssets(), "fonts/kanit_light.ttf");
    }

    public static Typeface getMediumTypeface() {
        return Typeface.createFromAsset(App.getInstance().getContext().getAssets(), "fonts/kanit_medium.ttf");
    }
}
