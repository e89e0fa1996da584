/*
 * Frame layout that keeps the width from the normal measure and sets its height to a third of that
 * width, dropping any remainder: 900 px wide gives 300 px tall.
 */
package com.renvovia.tohome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayout13 extends FrameLayout {
    public FrameLayout13(Context context) {
        super(context);
    }

    public FrameLayout13(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayout13(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here against the original height spec, not against the width / 3
        // height set afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int height = width / 3;

        setMeasuredDimension(width, height);
    }
}
