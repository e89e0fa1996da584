// Stand-in for GlideSlider's com.glide.slider.library.Indicators.PagerIndicator (GlideSlider 1.2.0-1.3.2,
// JitPack only, not served here): a row of dots, one per slide of the SliderLayout it is set on, the dot of
// the current slide selected (drawn by SliderLayout).
package com.glide.slider.library.Indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }
}
