/*
 * Bundles a physical purchase's request, results and receipts as given, with no checks or copies.
 * The results are typed only as the base IapPurchaseResults.
 */
package com.amazon.mas.client.iap.physical.order;

import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;

import java.util.List;

/**
 * A stored purchase of physical items: the request, the service's results and the receipts.
 */
public class PhysicalPurchaseResponseInfo {

    private final PhysicalPurchaseRequestInfo request;

    private final IapPurchaseResults purchaseResults;

    private final List<PhysicalPurchaseReceipt> receipts;

    public PhysicalPurchaseResponseInfo(final PhysicalPurchaseRequestInfo request,
            final IapPurchaseResults purchaseResults, final List<PhysicalPurchaseReceipt> receipts) {
        this.request = request;
        this.purchaseResults = purchaseResults;
        // The list is kept by reference, so later changes the caller makes to it show through
        // getReceipts.
        this.receipts = receipts;
    }

    public PhysicalPurchaseRequestInfo getRequest() {
        return request;
    }

    public IapPurchaseResults getPurchaseResults() {
        return purchaseResults;
    }

    public List<PhysicalPurchaseReceipt> getReceipts() {
        return receipts;
    }
}
