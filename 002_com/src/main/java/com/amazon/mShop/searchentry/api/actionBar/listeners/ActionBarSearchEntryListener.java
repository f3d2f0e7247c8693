package com.amazon.mShop.searchentry.api.actionBar.listeners;

import android.view.KeyEvent;

import com.amazon.mShop.searchentry.api.listeners.QuerySubmitListener;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * Listener of the action bar search entry: receives the submitted query and the keys that reach
 * the search box before the input method.
 */
public interface ActionBarSearchEntryListener extends QuerySubmitListener<RetailSearchQuery> {

    /**
     * @return true when the key was handled and the input method must not get it
     */
    boolean onKeyPreIme(int keyCode, KeyEvent event);
}
