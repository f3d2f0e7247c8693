package com.amazon.mas.client.iap.payment;

/**
 * The payment instrument that the device itself offers for in-app purchases (a carrier's billing, for
 * example), which the purchase requests name when there is one.
 */
public interface IapPaymentInstrumentManager {

    /**
     * The kind of the device's payment instrument, or null when the device offers none.
     */
    String getPaymentInstrumentType();

    /**
     * The id of the device's payment instrument, or null when the device offers none.
     */
    String getPaymentInstrumentId();
}
