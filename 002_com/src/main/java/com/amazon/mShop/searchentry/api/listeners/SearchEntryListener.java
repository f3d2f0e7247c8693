package com.amazon.mShop.searchentry.api.listeners;

import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * Represent a listener that allow user entering text and submit to do search
 */
public interface SearchEntryListener extends QuerySubmitListener<RetailSearchQuery>, SearchEntryBarListener{}
