package com.a9.fez.productselection;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The browse sheet's category row layout: a linear layout that runs no predictive item
 * animations, since the sheet swaps its categories' data wholesale.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
