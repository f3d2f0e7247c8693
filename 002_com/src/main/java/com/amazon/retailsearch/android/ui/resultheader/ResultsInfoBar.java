package com.amazon.retailsearch.android.ui.resultheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar above the search results that tells about them.
 */
public class ResultsInfoBar extends LinearLayout {

    public ResultsInfoBar(Context context) {
        super(context);
    }

    public ResultsInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
