package com.amazon.vsearch.failure.failurelanding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ErrorLandingPageView extends LinearLayout {
    public ErrorLandingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
