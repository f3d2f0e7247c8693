package com.amazon.mShop.control.search;

/**
 * Browses the results of an advanced search; callers use it to check the query text they are given.
 */
public class AdvSearchResultsBrowser {

    /**
     * @param query the query text as typed or as it came in an intent or URL, may be null
     * @return the query without surrounding whitespace, empty when it holds nothing else, null for null
     */
    public static String validateQuery(final String query) {
        return query == null ? null : query.trim();
    }
}
