package com.amazon.mShop.search.viewit.common;

import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;

/**
 * Interface for getting results when doing any type of product lookup
 *
 */
public interface ProductLookupResultsListener
{
    /**
     * Delivers catalog search results to an implementing object when an Amazon catalog match is found.
     *
     * @param wrapper wrapped results object which delivers all information and metadata about the results of the search.
     */
    public void onAmazonCatalogResults(final ViewItSearchResultWrapper wrapper);

    /**
     * Delivers catalog search results to an implementing object when an supplemental catalog match is found.
     *
     * @param wrapper wrapped results object which delivers all information and metadata about the results of the search.
     */
    public void onSupplementalCatalogResults(final ViewItSearchResultWrapper wrapper);

    /**
     * Delivers the error result of a product lookup to an implementing object.
     *
     * @param exception exception encountered during the search.
     */
    public void onError(Exception exception);

    /**
     * Delivers the cancelled result of a product lookup to an implementing object.
     */
    public void onCancelled();

    /**
     * Delivers no results if the lookup does not return any results
     */
    public void onNoResult();
}
