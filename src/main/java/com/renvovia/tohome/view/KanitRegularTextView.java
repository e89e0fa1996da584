/*
 * Text view that applies the light typeface from AppFonts in every constructor. It does so after
 * super, so it replaces any typeface given through XML attributes or a style.
 */
package com.renvovia.tohome.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvovia.tohome.util.AppFonts;

public class KanitRegularTextView extends TextView {
    public KanitRegularTextView(Context context) {
        super(context);
        setTypeface(AppFonts.getLightTypeface());
    }

    public KanitRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppFonts.getLightTypeface());
    }

    public KanitRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(AppFonts.getLightTypeface());
    }

    /**
     * Needs API 21, because the four-argument TextView constructor is absent on earlier levels.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KanitRegularTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(AppFonts.getLightTypeface());
    }
}
