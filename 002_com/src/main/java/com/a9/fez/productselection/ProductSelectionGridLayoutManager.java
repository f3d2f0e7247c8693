package com.a9.fez.productselection;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The browse sheet's product grid: the given number of products a row, with no predictive item
 * animations, since the sheet swaps its products wholesale.
 */
public class ProductSelectionGridLayoutManager extends GridLayoutManager {

    public ProductSelectionGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
