// Stand-in for GlideSlider's com.glide.slider.library.SliderLayout (GlideSlider 1.2.0-1.3.2, JitPack only,
// not served here): shows the slides that were added, one at a time, moving on to the next one every
// 4 seconds while it cycles and is on screen, and keeps its PagerIndicator's dots on the current slide.
// A click on the layout lands on the slide that fills it.
package com.glide.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, slides are swapped one at a time inside a FrameLayout, with no swipe gesture or
 * page animation. GlideSlider's own SliderLayout is unlike this: it keeps the slides in a
 * ViewPager that the user can swipe.
 */
public class SliderLayout extends RelativeLayout {

    private final List<BaseSliderView> mSliders = new ArrayList<>();

    private final List<View> mSliderViews = new ArrayList<>();

    private final FrameLayout mPages;

    private int mCurrent;

    private PagerIndicator mIndicator;

    private long mSliderDuration = 4000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (isAttachedToWindow() && !mSliders.isEmpty()) {
                show((mCurrent + 1) % mSliders.size());
            }
            mHandler.postDelayed(this, mSliderDuration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPages = new FrameLayout(context);
        addView(mPages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startAutoCycle();
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        if (mIndicator != null) {
            mIndicator.removeAllViews();
        }
        mIndicator = indicator;
        redrawIndicator();
    }

    public <T extends BaseSliderView> void addSlider(T imageContent) {
        mSliders.add(imageContent);
        mSliderViews.add(null);
        if (mSliders.size() == 1) {
            show(0);
        } else {
            redrawIndicator();
        }
    }

    public void removeAllSliders() {
        mSliders.clear();
        mSliderViews.clear();
        mPages.removeAllViews();
        mCurrent = 0;
        redrawIndicator();
    }

    public void startAutoCycle() {
        mHandler.removeCallbacks(mCycle);
        mHandler.postDelayed(mCycle, mSliderDuration);
    }

    public void stopAutoCycle() {
        mHandler.removeCallbacks(mCycle);
    }

    public void setCurrentPosition(int position) {
        if (position >= mSliders.size()) {
            throw new IllegalStateException("Item position is not exist");
        }
        show(position);
    }

    @Override
    public boolean performClick() {
        return mPages.getChildCount() > 0 ? mPages.getChildAt(0).performClick() : super.performClick();
    }

    private void show(int position) {
        mCurrent = position;
        View v = mSliderViews.get(position);
        if (v == null) {
            v = mSliders.get(position).getView();
            mSliderViews.set(position, v);
        }
        mPages.removeAllViews();
        mPages.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        redrawIndicator();
    }

    private void redrawIndicator() {
        if (mIndicator == null) {
            return;
        }
        mIndicator.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mSliders.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setSize(size, size);
            dot.setColor(i == mCurrent ? Color.rgb(255, 255, 255) : Color.argb(33, 255, 255, 255));
            ImageView indicator = new ImageView(getContext());
            indicator.setImageDrawable(dot);
            indicator.setPadding(gap, 0, gap, 0);
            indicator.setSelected(i == mCurrent);
            mIndicator.addView(indicator);
        }
    }
}
