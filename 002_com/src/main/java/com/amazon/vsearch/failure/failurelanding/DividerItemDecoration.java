package com.amazon.vsearch.failure.failurelanding;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given width, in dp, between the cards of the failure landing page carousel.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerWidthPx;

    public DividerItemDecoration(final Context context, final int dividerWidthDp) {
        mDividerWidthPx = Math.round(dividerWidthDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = mDividerWidthPx;
        }
    }
}
