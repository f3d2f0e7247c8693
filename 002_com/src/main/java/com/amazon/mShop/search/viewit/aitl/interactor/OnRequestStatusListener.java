package com.amazon.mShop.search.viewit.aitl.interactor;

import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;

import java.util.List;

/**
 * Asynchronous callback to receive AITL request status results.
 *
 */
public interface OnRequestStatusListener {

    /**
     * Triggered on success and result is an ASIN-based result.
     *
     * @param results
     *     List of matched ASINs, if any
     */
    void onRequestSuccess(final List<String> results, final ViewItSearchResultWrapper searchResults);
    
    /**
     * Triggered on success and result is a text-based string.
     *
     * @param results
     *     List of matched ASINs, if any
     * @param textString
     *     Text result used for a keyword search
     */
    void onRequestSuccess(final List<String> results, final String textString);

    /**
     * Triggered when request is still pending
     */
    void onRequestPending();

    /**
     * Triggered when request has finished but failed.
     */
    void onRequestFailed();

    /**
     * Triggered when an error occurs while getting the request status.
     */
    void onRequestError();
}
