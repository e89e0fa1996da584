package com.renvovia.tohome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvovia.tohome.util.AppFonts;

/**
 * Tab layout that sets the medium typeface on the text of each tab passed to addTab.
 */
public class CustomTabLayoutBold extends com.google.android.material.tabs.TabLayout {
    public CustomTabLayoutBold(Context context) {
        super(context);
    }

    public CustomTabLayoutBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayoutBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(com.google.android.material.tabs.TabLayout.Tab tab) {
        super.addTab(tab);
        // Assumes child 0 holds one view per tab, indexed by the value getPosition() returns.
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        ViewGroup tabTitle = (ViewGroup) vg.getChildAt(tab.getPosition());
        int tabChildOfTitle = tabTitle.getChildCount();
        for (int i = 0; i < tabChildOfTitle; i++) {
            View tabViewChild = tabTitle.getChildAt(i);
            // Only TextView children are restyled; icons and other views are skipped.
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(AppFonts.getMediumTypeface());
            }
        }
    }

}
