/*
 * Converts dp to pixels, rounded, using horizontal physical dpi divided by 160: at 320 xdpi, 10 dp
 * gives 20 px.
 */
package com.renvovia.tohome.labels;

import android.content.Context;

public class DpUtil {
    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().xdpi / 160;
    }

    public static int dpToPx(Context context, int dp) {
        float density = getDensity(context);
        return Math.round(dp * density);
    }
}
