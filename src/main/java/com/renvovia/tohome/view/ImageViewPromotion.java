/*
 * Image view that keeps the width from ImageView's normal measure and sets its height to 480/600
 * of it: 600 px wide gives 480 px tall.
 */
package com.renvovia.tohome.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ImageViewPromotion extends ImageView {
    public ImageViewPromotion(Context context) {
        super(context);
    }

    public ImageViewPromotion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPromotion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageViewPromotion(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        // Multiplying before dividing keeps integer precision: 599 gives 287520 / 600 = 479.
        // Dividing first would give 0.
        int height = width*480/600;

        setMeasuredDimension(width, height);
    }
}
