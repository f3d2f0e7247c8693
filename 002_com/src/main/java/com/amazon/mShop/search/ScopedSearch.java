package com.amazon.mShop.search;

/**
 * Scoped category metadata is exposed untyped, so callers must cast it.
 */
public interface ScopedSearch {

    /**
     * Returns the metadata for the scoped category.
     * @return metadata for a scoped category
     */
    public Object getCategoryMetadata();

    /**
     * @return how deep in the department tree the page is, or -1 when unknown
     */
    public int getCurrentDepartmentDepth();
}
