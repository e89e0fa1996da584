/*
 * Text view that applies the medium typeface from AppFonts in every constructor. It does so after
 * super, so it replaces any typeface set through XML attributes or a style.
 */
package com.renvovia.tohome.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvovia.tohome.util.AppFonts;

public class KanitBoldTextView extends TextView {
    public KanitBoldTextView(Context context) {
        super(context);
        setTypeface(AppFonts.getMediumTypeface());
    }

    public KanitBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppFonts.getMediumTypeface());
    }

    public KanitBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(AppFonts.getMediumTypeface());
    }

    /**
     * Needs API 21, because the four-argument TextView constructor does not exist before it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KanitBoldTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(AppFonts.getMediumTypeface());
    }
}
