package com.amazon.mas.client.iap.order;

/**
 * A request to subscribe: a purchase request whose item is a subscription term.
 */
public class SubscribeRequestInfo extends PurchaseRequestInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Sets the fields of a new subscribe request one by one.
     */
    public static class Builder extends PurchaseRequestInfo.Builder {

        public Builder() {
            super(new SubscribeRequestInfo());
        }
    }
}
