package com.amazon.retailsearch.android.api.display.input.listeners;

import com.amazon.retailsearch.android.ui.entry.SuggestionRowModifier;

/**
 * Lets the host change the search suggestions before they are shown.
 */
public interface ISSListener {

    /**
     * @param modifier the rows about to be shown, which the host may remove from
     */
    void preRenderSuggestions(SuggestionRowModifier modifier);
}
