package com.amazon.mas.client.purchaseservice;

/**
 * A purchase policy's answer to a purchase request: whether it may go on, and why.
 */
public class PurchasePermit {
    private final boolean permitted;
    private final String reason;

    public PurchasePermit(boolean permitted, String reason) {
        this.permitted = permitted;
        this.reason = reason;
    }

    public boolean isPermitted() {
        return permitted;
    }

    public String getReason() {
        return reason;
    }
}
