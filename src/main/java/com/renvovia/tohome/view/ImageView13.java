/*
 * Image view that keeps the width from ImageView's normal measure and sets its height to a third
 * of it: 900 px gives 300, 901 px gives 300. Drawable scaling then works within that box.
 */
package com.renvovia.tohome.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ImageView13 extends ImageView {
    public ImageView13(Context context) {
        super(context);
    }

    public ImageView13(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView13(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument ImageView constructor exists only from API 21. The annotation only
     * silences lint, so this must not be called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageView13(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int height = width / 3;

        setMeasuredDimension(width, height);
    }
}
