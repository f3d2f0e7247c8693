/*
 * Adds a fixed pixel gap to the right of every RecyclerView item, the last included; e.g. 8 px
 * over three items adds 24 px in all.
 */
package com.amazon.vsearch.tags;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerWidth;

    public HorizontalSpaceItemDecoration(final int dividerWidth) {
        this.mDividerWidth = dividerWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = mDividerWidth;
    }
}
