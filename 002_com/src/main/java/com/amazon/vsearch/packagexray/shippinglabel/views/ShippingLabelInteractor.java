package com.amazon.vsearch.packagexray.shippinglabel.views;

import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelResultsListener;

/**
 * Looks up the shipment of a scanned shipping label and reports it to the listener.
 */
public interface ShippingLabelInteractor {
    void startShippingLabelSearch(String shippingLabel, String directedId, String vsQueryId,
                                  ShippingLabelResultsListener shippingLabelResultsHandler);

    void cancel();
}
