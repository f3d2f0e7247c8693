package com.amazon.retailsearch.android.ui.iss;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;
import com.amazon.retailsearch.android.api.display.input.listeners.ISSListener;

/**
 * An action bar search entry that shows search suggestions, and lets a listener change them before
 * they are shown.
 */
public abstract class ActionBarSearchEntryView extends ActionBarSearchEntry {

    public ActionBarSearchEntryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setListener(ISSListener listener);
}
