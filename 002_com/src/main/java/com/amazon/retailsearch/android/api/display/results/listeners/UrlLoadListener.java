package com.amazon.retailsearch.android.api.display.results.listeners;

/**
 * Asked to load a page that the results display links to.
 */
public interface UrlLoadListener {

    void onUrlLoad(String url);
}
