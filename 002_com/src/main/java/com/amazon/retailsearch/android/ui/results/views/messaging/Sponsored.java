package com.amazon.retailsearch.android.ui.results.views.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The label of a sponsored result; empty on results that are not sponsored.
 */
public class Sponsored extends TextView {

    public Sponsored(Context context) {
        super(context);
    }

    public Sponsored(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
