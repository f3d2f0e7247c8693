package com.amazon.mas.client.iap.payment;

/**
 * A device that offers no payment instrument of its own: purchases use the customer's account.
 */
public class NullIapPaymentInstrumentManagerImpl implements IapPaymentInstrumentManager {

    @Override
    public String getPaymentInstrumentType() {
        return null;
    }

    @Override
    public String getPaymentInstrumentId() {
        return null;
    }
}
