package com.amazon.mShop.searchentry.api.listeners;

/**
 * Receives the query that a search entry submits.
 *
 * @param <Q> type of the submitted query
 */
public interface QuerySubmitListener<Q> {

    /**
     * Called when the user submits a query from the search entry.
     *
     * @param query the submitted query
     */
    void onQuerySubmit(Q query);
}
