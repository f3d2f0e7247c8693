package com.amazon.retailsearch.android.ui.results.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of search result rows, one above the other.
 */
public class VerticalStackView extends ListView {

    public VerticalStackView(Context context) {
        super(context);
    }

    public VerticalStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
