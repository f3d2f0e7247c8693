package com.amazon.mShop.searchentry.api.listeners;

/**
 * Listener handed to the search entry bar together with the query listener; the bar keeps it for
 * the actions of its own buttons.
 */
public interface SearchEntryBarListener {
}
