package com.amazon.mshopsearch.api;

/**
 * A page scoped to one department; the same contract as {@link com.amazon.mShop.search.ScopedSearch},
 * whose callers it serves too.
 */
public interface ScopedSearch extends com.amazon.mShop.search.ScopedSearch {

    /**
     * @return How deep in the department tree the page is; logged when the customer leaves the
     *         page for a search.
     */
    int getCurrentDepartmentDepth();
}
