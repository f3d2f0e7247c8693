package com.amazon.mShop.search.viewit.barcode;

import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.List;

/**
 * Receives the outcome of a BasicProductInteractor request as a success list, an error or a
 * cancellation.
 */
public interface BasicProductInfoResultsListener
{
    /**
     * Call back when {@link BasicProductInteractor} is successful to get basic product info response
     * 
     * @param results Matched results list
     */
    void onSuccess(List<SearchResult> results);

    /**
     * Call when error occurs in {@link BasicProductInteractor}'s request basic product info call.<br/>
     * 
     * @param e The exception which indicates what exactly caused error
     */
    void onError(Exception e);

    /**
     * Call when cancelled occurs in {@link BasicProductInteractor}'s request basic product info call.<br/>
     */
    void onCancelled();
}
