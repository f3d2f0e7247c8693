package com.amazon.mas.client.iap.order;

import java.io.Serializable;

/**
 * What the purchase service answered to an order: an item purchase or a subscription.
 */
public abstract class IapPurchaseResults implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String errorMessage;

    private final String displayMessageKey;

    protected IapPurchaseResults(final String errorMessage, final String displayMessageKey) {
        this.errorMessage = errorMessage;
        this.displayMessageKey = displayMessageKey;
    }

    /**
     * The id of the order that the service created, or null when it created none.
     */
    public abstract String getOrderId();

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The key of the text that tells the customer the outcome.
     */
    public String getDisplayMessageKey() {
        return displayMessageKey;
    }
}
