/*
 * Gives every RecyclerView item the same inset in pixels on all four sides. Adjacent items
 * therefore sit twice the spacing apart, because each item adds its own inset.
 */
package com.renvovia.tohome.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(spacing, spacing, spacing , spacing);
    }
}
