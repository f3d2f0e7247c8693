package com.amazon.mShop.searchentry.api.actionBar.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.mShop.searchentry.api.actionBar.listeners.ActionBarSearchEntryListener;

/**
 * The search entry that the action bar shows, as inflated by the SearchEntryService.
 */
public abstract class ActionBarSearchEntry extends LinearLayout {

    public ActionBarSearchEntry(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setListener(ActionBarSearchEntryListener listener);

    /** Told when the search box gains the text focus (true) or loses it (false). */
    public abstract void setListener(View.OnFocusChangeListener listener);

    /** Where the search box stands on screen now. */
    public abstract ActionBarSearchBoxInfo getSearchBoxInfo();

    public abstract void dismissKeyboard();

    public abstract void setKeywords(String keywords);

    public abstract void setHint(String hint);

    /** The search URL of the current department; null searches everywhere. */
    public abstract void setSearchUrl(String searchUrl);
}
