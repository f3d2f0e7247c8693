package com.amazon.retailsearch.interaction;

import com.amazon.searchapp.retailsearch.model.EditionsPriceInfo;

/**
 * interaction callback interface for a selected offer
 */
public interface MultiStoreOfferInteractionListener {
    /**
     * callback to alert for the selection of an offer
     *
     * @param offer
     *         selected offer
     */
    void offerSelected(EditionsPriceInfo offer);
}
