package com.amazon.vsearch.packagexray.shippinglabel.pisa;

import android.util.Log;

import com.a9.pisa.search.PISASearchShipmentRequest;
import com.a9.pisa.search.PISASearchShipmentResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;

/**
 *
 * <code>ShippingLabelPISASearcher</code> is the search class for the PISA Shipment or
 * Shipping label requests
 *
 */
public class ShippingLabelPISASearcher extends PISASearcher {

    /**
     * Tag for Shipping Label PISA Searcher
     */
    private static final String TAG = ShippingLabelPISASearcher.class.getSimpleName ();

    /**
     *
     * @param shippingLabel Corresponds to the string of the extracted shipping label
     * @param directId Corresponds to the direct ID (Customer ID)
     * @param subscriber Corresponds to the subscriber who creates the PISA Shipping Label request
     */
    public void startShippingLabelSearch (String shippingLabel, String directId,
                                                        PISAResultSubscriber<PISASearchShipmentResponse>subscriber) {

        Log.d (TAG, "starting Shipping Label PISA search");

        // The label and directed id are passed into the request unchecked, nulls included.
        PISASearchShipmentRequest request = new PISASearchShipmentRequest (shippingLabel, directId);

        // The manager comes from the PISASearcher constructor, so it is set once this object is
        // built.
        getPISAManager ().sendShipmentInfoRequest (subscriber, request);
    }

    /**
     * Cancels the search; currently does nothing
     */
    public void cancel() {

    }
}
