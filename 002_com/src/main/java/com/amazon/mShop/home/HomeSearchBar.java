package com.amazon.mShop.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.android.lib.R;

/**
 * The search bar at the top of the home page. A tap logs its ref marker before the click listener
 * that opens the search runs.
 */
public class HomeSearchBar extends LinearLayout {

    /** The ref marker logged when the bar is tapped outside a bar that logs its own. */
    static final String REF_MARKER = "HomeSearchBar";

    public HomeSearchBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        logRefMarker();
        return super.performClick();
    }

    /**
     * Logs the bar's ref marker; subclasses log their own.
     */
    public void logRefMarker() {
        AppChromeMetricsLogger.getInstance().logRefMarker(REF_MARKER);
    }

    /**
     * @return the text view of the bar that shows the search text
     */
    public TextView getSearchInputView() {
        return (TextView) findViewById(R.id.home_search_bar_text);
    }
}
