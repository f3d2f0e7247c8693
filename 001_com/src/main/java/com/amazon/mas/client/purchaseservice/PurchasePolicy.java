package com.amazon.mas.client.purchaseservice;

/**
 * Disallow a subset of purchases.
 * <p>
 * If a purchase is disallowed, {@link PurchaseResponse#getPurchaseErrors()}
 * (from PurchaseService) returns "NotPermitted:" followed by the reason of
 * the permit.
 */
public interface PurchasePolicy {

    /**
     * @param purchaseRequest
     * @return the permit for this purchase, or null if there are no
     *         restrictions for it.
     */
    public PurchasePermit getPermit(PurchaseRequest purchaseRequest);
}
