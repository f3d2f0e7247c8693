/*
 * Holds a receipt's ids, item type, dates, token, signature and fulfillment status in final fields
 * that are set once in the constructor and read through getters. It is Serializable, so a receipt
 * can be stored or passed in serialized form.
 */
package com.amazon.mas.client.iap.order;

import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;

import java.io.Serializable;
import java.util.Date;

/**
 * The receipt of a purchase as the device keeps it for the app that made it.
 */
public class PurchaseReceipt implements Serializable {

    /**
     * A fixed version id: serialized receipts read back only while it stays the same and the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String receiptId;

    /**
     * The purchased item's identifier, kept separate from the sku string and from appId, which
     * identifies the app.
     */
    private final ProductIdentifier itemId;

    private final String sku;

    private final ProductIdentifier appId;

    private final IAPItemType itemType;

    private final String token;

    /**
     * Dates are held by reference, so the final fields don't stop a caller from changing their
     * contents.
     */
    private final Date purchaseDate;

    private final Date cancelDate;

    private final String purchaseSignature;

    private final ReceiptFulfillmentStatus fulfillmentStatus;

    /**
     * @param fulfillmentStatus the receipt's status when it is saved; null when the app has not been told of it
     */
    public PurchaseReceipt(final String receiptId, final ProductIdentifier itemId, final String sku,
            final ProductIdentifier appId, final IAPItemType itemType, final String token, final Date purchaseDate,
            final Date cancelDate, final String purchaseSignature, final ReceiptFulfillmentStatus fulfillmentStatus) {
        this.receiptId = receiptId;
        this.itemId = itemId;
        this.sku = sku;
        this.appId = appId;
        this.itemType = itemType;
        this.token = token;
        this.purchaseDate = purchaseDate;
        this.cancelDate = cancelDate;
        this.purchaseSignature = purchaseSignature;
        // No argument is checked; nulls are stored and returned as given.
        this.fulfillmentStatus = fulfillmentStatus;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public ProductIdentifier getItemId() {
        return itemId;
    }

    public String getSku() {
        return sku;
    }

    public ProductIdentifier getAppId() {
        return appId;
    }

    public IAPItemType getItemType() {
        return itemType;
    }

    public String getToken() {
        return token;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public Date getCancelDate() {
        return cancelDate;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    public ReceiptFulfillmentStatus getFulfillmentStatus() {
        return fulfillmentStatus;
    }
}
