package com.amazon.vsearch.packagexray.shippinglabel;

import com.a9.pisa.product.extras.OrderList;
import com.a9.pisa.product.extras.Registry;
import com.a9.pisa.product.fields.BasicProductInfo;

import java.util.List;

/**
 * Provides callbacks on the results of asynchronous shipping label requests
 */
public interface ShippingLabelResultsListener {

    /**
     * Called in the event of an error obtaining valid results.
     *
     * @param e The exception describing the error
     */
    public void onError(final Exception e);

    /**
     * Called when an asynchronous request has been cancelled.
     */
    public void onCancelled();

    /**
     * Called when a request has been successfully sent/received, but resulted in no results.
     *
     * @param queryID                Non cancelled query ID related to the request
     * @param customerEnteredShippingLbl Shipping label entered by the customer
     */
    public void onNoResult(final String queryID, final String customerEnteredShippingLbl);

    /**
     * Called when shipment info results have been returned.
     *  @param basicProductInfoList List of basic product info related to shipment
     * @param orderList List of order data. NOTE: An order may contain multiple shipment.
     * @param registry Registry data returned with the results
     */
    public void onShipmentInfoResults(final List<BasicProductInfo> basicProductInfoList, List<OrderList> orderList, Registry registry);

    /**
     * Called when a failure has been classified as a ShippingLabelError. onError covers the case
     * where only a raw exception is available. Implementations may act on some kinds only.
     */
    void onShippingLabelError(ShippingLabelError shippingLabelError);
}
