package com.amazon.mas.client.iap.order;

import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;

/**
 * A stored purchase: the request, the service's results, the receipt and how far it was delivered.
 *
 * @param <T> the kind of results: an item purchase's or a subscription's
 */
public class PurchaseResponseInfo<T extends IapPurchaseResults> {

    private final PurchaseRequestInfo request;

    private final T purchaseResults;

    private final PurchaseReceipt purchaseReceipt;

    private final long receiptTimeStamp;

    private final ReceiptFulfillmentStatus fulfillmentStatus;

    /**
     * @param purchaseResults null while the service has not answered
     * @param purchaseReceipt null while there is no receipt
     * @param receiptTimeStamp when the receipt was saved, in epoch milliseconds
     */
    public PurchaseResponseInfo(final PurchaseRequestInfo request, final T purchaseResults,
            final PurchaseReceipt purchaseReceipt, final long receiptTimeStamp,
            final ReceiptFulfillmentStatus fulfillmentStatus) {
        this.request = request;
        this.purchaseResults = purchaseResults;
        this.purchaseReceipt = purchaseReceipt;
        this.receiptTimeStamp = receiptTimeStamp;
        this.fulfillmentStatus = fulfillmentStatus;
    }

    public String getPurchaseRequestId() {
        return request.getPurchaseRequestId();
    }

    public String getCustomerId() {
        return request.getCustomerId();
    }

    public ProductIdentifier getParentAppId() {
        return request.getParentApp();
    }

    public String getSku() {
        return request.getSku();
    }

    public IAPItemType getItemType() {
        return request.getItemType();
    }

    public T getPurchaseResults() {
        return purchaseResults;
    }

    public PurchaseReceipt getPurchaseReceipt() {
        return purchaseReceipt;
    }

    public String getReceiptId() {
        return purchaseReceipt == null ? null : purchaseReceipt.getReceiptId();
    }

    public long getReceiptTimeStamp() {
        return receiptTimeStamp;
    }

    public ReceiptFulfillmentStatus getFulfillmentStatus() {
        return fulfillmentStatus;
    }
}
