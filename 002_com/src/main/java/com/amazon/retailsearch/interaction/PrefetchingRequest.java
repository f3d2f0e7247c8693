package com.amazon.retailsearch.interaction;

import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * Prefetching request containing all information needed for a trigger to initiate a pre-fetch.
 */
public class PrefetchingRequest {
    /** The query requests to be prefetched */
    private final RetailSearchQuery query;

    /** The source where the prefetch was triggered from */
    private final PrefetchingSource source;

    public PrefetchingRequest(RetailSearchQuery query, PrefetchingSource source) {
        this.query = query;
        this.source = source;
    }

    /** The query to be prefetched by this request */
    public RetailSearchQuery getQuery() {
        return query;
    }

    /** The source which generated this request */
    public PrefetchingSource getSource() {
        return source;
    }

    /**
     * The constructor accepts nulls. This is the only check that both query and source are
     * present.
     */
    public boolean isValidated() {
        if (query == null || source == null) {
            return false;
        }

        return true;
    }
}
