/*
 * Animates a view's height between zero and its full height by rewriting the layout height on each
 * animation frame. Collapse starts from the height of the last measure. Expand measures the
 * content first, then grows from zero. The duration of either animation scales with the height in
 * dp.
 */
package com.renvovia.tohome.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class ViewAnimations {

    public static void collapse(final View view) {
        // The height must already have been measured, since a view that was never laid out reports
        // 0 and collapses in 0 ms.
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if(interpolatedTime == 1){
                    // At the final frame the view becomes GONE. The layout height is left at its
                    // last value, so expand sets it again before showing the view.
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        // A 300px view at density 2 animates for 150 ms. The decelerate interpolator makes the
        // change fast at the start and slow at the end.
        a.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(a);
    }

    public static void expand(final View view) {
        // Measuring at the parent's exact width with an unspecified height gives the full content
        // height even while the view is GONE. This needs the parent to be laid out already, so
        // that its width is not 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int initialHeight = view.getMeasuredHeight();

        // The height is set to zero before the view becomes visible so that it never draws at full
        // size for a frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // At the end the height switches to WRAP_CONTENT, so later changes to the content
                // still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(initialHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        a.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(a);
    }
}
