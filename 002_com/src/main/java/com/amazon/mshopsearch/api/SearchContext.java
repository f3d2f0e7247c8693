package com.amazon.mshopsearch.api;

/**
 * A screen that runs searches; the same contract as {@link com.amazon.mShop.search.SearchContext},
 * whose callers it serves too.
 */
public interface SearchContext extends com.amazon.mShop.search.SearchContext {
}
