package com.amazon.mShop.iss.impl.web.listeners;

import com.amazon.mShop.iss.impl.web.model.AutoCompleteNavigationRequest;

/**
 * What the suggestions web view's client tells the fragment that holds the view.
 */
public interface ISSWebViewFragmentEventListener {
    void onPageStarted();

    void onPageRendered();

    /**
     * The page's script is ready for the query and the queued metrics.
     */
    void onJavascriptReady();

    /**
     * The customer chose a suggestion, or searched for the keywords.
     */
    void onSuggestionSelection(AutoCompleteNavigationRequest request);

    /**
     * The page showed the suggestions of the prefix.
     */
    void onPrefixSuggestionsShown(String prefix);
}
