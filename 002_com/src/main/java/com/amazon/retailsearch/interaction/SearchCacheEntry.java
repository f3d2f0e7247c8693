/*
 * Caches a search loader under an integer key, together with the prefetch source that started it,
 * if any, and decides expiry against a time-to-live counted from construction.
 */
package com.amazon.retailsearch.interaction;

import com.amazon.retailsearch.data.search.SearchLoader;

public class SearchCacheEntry {
    private int key;

    private SearchLoader searchLoader;

    // if this search is a prefetching search, this field records the source of the prefetching.
    private PrefetchingSource prefetchingSource;

    private final long time;

    private final long TTL;

    public SearchCacheEntry(int key, SearchLoader searchLoader, PrefetchingSource prefetchingSource, long TTL) {
        this.key = key;
        this.searchLoader = searchLoader;
        this.prefetchingSource = prefetchingSource;
        this.time = System.nanoTime();
        this.TTL = TTL;
    }

    public int getKey() {
        return key;
    }

    public SearchLoader getSearchLoader() {
        return searchLoader;
    }

    /**
     * A null source marks an ordinary search rather than a prefetch.
     */
    public boolean isPrefetching() {
        return prefetchingSource != null;
    }

    public PrefetchingSource getPrefetchingSource() {
        return prefetchingSource;
    }

    public boolean isExpired() {
        // nanoTime is used on both sides, so TTL is in nanoseconds; a TTL of 5_000_000_000 expires
        // the entry five seconds after creation.
        return (System.nanoTime() - time) > TTL;
    }
}
