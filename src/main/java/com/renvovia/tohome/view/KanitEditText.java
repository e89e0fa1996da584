/*
 * Edit text that applies the light typeface from AppFonts in every constructor. It does so after
 * super, so any typeface from XML attributes or a style is replaced.
 */
package com.renvovia.tohome.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renvovia.tohome.util.AppFonts;

public class KanitEditText extends EditText {
    public KanitEditText(Context context) {
        super(context);
        setTypeface(AppFonts.getLightTypeface());
    }

    public KanitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppFonts.getLightTypeface());
    }

    public KanitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(AppFonts.getLightTypeface());
    }

    /**
     * Needs API 21, because the four-argument EditText constructor does not exist before it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KanitEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(AppFonts.getLightTypeface());
    }
}
