// Stand-in for GlideSlider's com.glide.slider.library.SliderTypes.BaseSliderView (GlideSlider 1.2.0-1.3.2,
// JitPack only, not served here): one slide; its image is loaded by Glide from its URL, a click on it reaches
// the listener set on it.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public abstract class BaseSliderView {

    protected Context mContext;

    private String mUrl;

    private RequestOptions mRequestOptions;

    private int mBackgroundColor = Color.BLACK;

    private OnSliderClickListener mOnSliderClickListener;

    public BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setRequestOption(RequestOptions requestOption) {
        mRequestOptions = requestOption;
        return this;
    }

    public BaseSliderView setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        mOnSliderClickListener = l;
        return this;
    }

    /**
     * Paints the slide's background, hands its clicks to the listener and loads its image into the target.
     */
    protected void bindEventAndShow(View v, ImageView targetImageView) {
        final BaseSliderView me = this;
        v.setBackgroundColor(mBackgroundColor);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(me);
                }
            }
        });
        if (targetImageView == null || mUrl == null) {
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(mContext).load(mUrl);
        if (mRequestOptions != null) {
            request = request.apply(mRequestOptions);
        }
        request.into(targetImageView);
    }

    /**
     * The slide's view, made once by the SliderLayout when the slide is first shown.
     */
    public abstract View getView();

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
