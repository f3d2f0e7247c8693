package com.amazon.vsearch.results;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.vsearch.modes.ui.BottomSheetBehavior;

public class ResultDrawerBehavior<V extends View> extends BottomSheetBehavior<V> {
    public ResultDrawerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
