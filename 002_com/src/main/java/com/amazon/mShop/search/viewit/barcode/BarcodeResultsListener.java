package com.amazon.mShop.search.viewit.barcode;

import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;

/**
 * Call back for {@link BarcodeInteractor} methods
 */
public interface BarcodeResultsListener
{
    /**
     * Call back when {@link BarcodeInteractor#startBarcodeSearch(String, String, BarcodeResultsListener)} succeeds in
     * getting search results.
     * */
    void onAmazonCatalogResults(ViewItSearchResultWrapper result);

    /**
     * Call back when supplemental catalog results are available
     */
    void onSupplementalCatalogResults(ViewItSearchResultWrapper result);

    /**
     * Call back when AmazonFresh catalog results are available
     */
    void onAmazonFreshCatalagResults(ViewItSearchResultWrapper result);

    /**
     * Call back when {@link BarcodeInteractor#startBarcodeSearch(String, String, BarcodeResultsListener)} is unable to
     * get search results for the barcode which was provided.<br/>
     * Pass the related queryId of search request for metrics
     */
    void onNoResult(String vsQueryId);

    /**
     * Call when error happens in {@link BarcodeInteractor#startBarcodeSearch(String, String, BarcodeResultsListener)}
     */
    void onError(Exception e);

    /**
     * Call when cancelled is returned from {@link BarcodeInteractor#startBarcodeSearch(String, String, BarcodeResultsListener)}
     */
    void onCancelled();
}
