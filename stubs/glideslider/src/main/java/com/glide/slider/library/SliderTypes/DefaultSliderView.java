// Stand-in for GlideSlider's com.glide.slider.library.SliderTypes.DefaultSliderView (GlideSlider 1.2.0-1.3.2,
// JitPack only, not served here): a slide that is only its image.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout v = new FrameLayout(mContext);
        ImageView target = new ImageView(mContext);
        v.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bindEventAndShow(v, target);
        return v;
    }
}
