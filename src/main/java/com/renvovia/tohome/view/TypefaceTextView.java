/*
 * Despite its name, a radio button that applies the app's light typeface when created from code.
 */
package com.renvovia.tohome.view;

import android.content.Context;

import com.renvovia.tohome.util.AppFonts;

public class TypefaceTextView extends androidx.appcompat.widget.AppCompatRadioButton {
    public TypefaceTextView(Context context) {
        super(context);

        setTypeface(AppFonts.getLightTypeface());
    }
}
