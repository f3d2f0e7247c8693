package com.amazon.mShop.iss.api.listeners;

/**
 * Hears of the searches submitted in the search suggestions web view.
 */
public interface ISSWebViewEventListener {

    /**
     * @param queryUrl the search page the web view is about to open
     * @return true when the listener handled the search, so the web view drops its own navigation
     */
    boolean onWebViewQuerySubmit(String queryUrl);
}
