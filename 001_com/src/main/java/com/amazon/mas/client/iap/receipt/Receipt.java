/*
 * Holds a receipt's fields, filled only through the nested Builder. The builder makes one private
 * instance when it is created and returns that same instance from create. A field never set stays
 * null, and ReceiptMarshaler leaves null fields out of the JSON it builds.
 */
package com.amazon.mas.client.iap.receipt;

import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.Date;

/**
 * A receipt as it is handed to the app that bought the item (see {@link ReceiptMarshaler}).
 */
public class Receipt {

    /**
     * Sets the fields of a new receipt one by one.
     */
    public static class Builder {

        /**
         * Created with the builder, so each builder yields exactly one Receipt, and setters called
         * after create change the receipt already returned.
         */
        private final Receipt receipt = new Receipt();

        public Builder setDeviceId(final String deviceId) {
            receipt.deviceId = deviceId;
            return this;
        }

        public Builder setReceiptId(final String receiptId) {
            receipt.receiptId = receiptId;
            return this;
        }

        public Builder setItemType(final IAPItemType itemType) {
            receipt.itemType = itemType;
            return this;
        }

        public Builder setItemId(final ProductIdentifier itemId) {
            receipt.itemId = itemId;
            return this;
        }

        public Builder setOrderStatus(final String orderStatus) {
            receipt.orderStatus = orderStatus;
            return this;
        }

        public Builder setSignature(final String signature) {
            receipt.signature = signature;
            return this;
        }

        public Builder setSku(final String sku) {
            receipt.sku = sku;
            return this;
        }

        /**
         * The token is written only in the V1 JSON, while the receipt id is written only in V2.
         */
        public Builder setToken(final String token) {
            receipt.token = token;
            return this;
        }

        /**
         * The Date is stored as given, not copied, so changing that object afterwards changes the
         * receipt.
         */
        public Builder setPurchaseDate(final Date purchaseDate) {
            receipt.purchaseDate = purchaseDate;
            return this;
        }

        /**
         * For a subscription, the V1 JSON uses this as the end of the subscription period and the
         * purchase date as its start. A null value leaves endDate out.
         */
        public Builder setCancelDate(final Date cancelDate) {
            receipt.cancelDate = cancelDate;
            return this;
        }

        /**
         * Neither ReceiptMarshaler form writes the request id into the JSON.
         */
        public Builder setRequestId(final String requestId) {
            receipt.requestId = requestId;
            return this;
        }

        public Receipt create() {
            return receipt;
        }
    }

    private String deviceId;

    private String receiptId;

    private IAPItemType itemType;

    private ProductIdentifier itemId;

    private String orderStatus;

    private String signature;

    private String sku;

    private String token;

    private Date purchaseDate;

    private Date cancelDate;

    private String requestId;

    /**
     * Private so that the Builder is the only way to make a receipt.
     */
    private Receipt() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public IAPItemType getItemType() {
        return itemType;
    }

    public ProductIdentifier getItemId() {
        return itemId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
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

    public String getRequestId() {
        return requestId;
    }
}
