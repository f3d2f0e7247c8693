package com.amazon.searchapp.retailsearch.model;

/**
 * The best seller rank of a product in a department.
 */
public interface BestSeller {
    int getRank();

    String getBadgeAssetId();

    /**
     * @return The name of the department the rank is in.
     */
    String getNode();
}
