package com.amazon.mShop.search.viewit.barcode;

import java.util.List;

/**
 * Requests basic product info for barcode values or ASINs and reports the outcome to the given
 * listener.
 */
public interface BasicProductInteractor
{

    /**
     * Perform product basic info call.
     *
     * @param ids Barcode value or asin list
     * @param basicProductInfoResultsListener Call back listener to be called when product basic info result is
     *            available
     */
    void requestBasicProductInfo(List<String> ids, BasicProductInfoResultsListener basicProductInfoResultsListener);
}
