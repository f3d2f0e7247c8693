package com.amazon.mShop.searchentry.api.display;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.amazon.mShop.searchentry.api.listeners.SearchEntryListener;

/**
 * The shared search entry view, as inflated by the SearchEntryService. Callers configure it with
 * the setters, then call {@link #updateEntryView()} to show it with that configuration.
 */
public abstract class SearchEntry extends LinearLayout {

    public SearchEntry(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** Refreshes the entry (text, hint, suggestions) from the values set so far. */
    public abstract void updateEntryView();

    public abstract String getKeywords();

    public abstract void setKeywords(String keywords);

    public abstract void setCurrentDepartmentName(String name);

    public abstract void setPreviousSearchTerm(String previousSearchTerm);

    public abstract void setSearchUrl(String searchUrl);

    public abstract void setSearchAlias(String searchAlias);

    public abstract void setListener(SearchEntryListener listener);

    public abstract void setVoiceEnabled(boolean enabled);

    public abstract void setShowBarcodeEntry(boolean activate);

    public abstract void setHasSnapIt(boolean hasSnapIt);

    /** True shows only the custom hint, false a hint with the current department name. */
    public abstract void setHint(boolean hint);

    public abstract void setShowBarcodeIconForFlow(boolean activate);

    public abstract void setFlowEnabled(boolean activate);

    public abstract void setSessionId(String sessionId);

    public abstract void setDirectedId(String directedId);

    public abstract void dismissKeyboard();

    /** Applies the given text, icon and padding style to the search bar. */
    public abstract void styleSearchBar(Context context, SearchBarStyleProperties style);
}
