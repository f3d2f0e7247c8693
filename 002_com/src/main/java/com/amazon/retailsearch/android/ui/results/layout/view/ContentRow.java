package com.amazon.retailsearch.android.ui.results.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of the search results that holds results, as opposed to a header or a widget.
 */
public class ContentRow extends LinearLayout {

    public ContentRow(Context context) {
        super(context);
    }

    public ContentRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
