/*
 * Holds one consumable purchase as a mutable record that only its Builder can fill in, since the
 * constructor is private. Each getter returns its field as it was set, and a field that was never
 * set stays null. The Date fields hold the objects that were passed in, not copies.
 */
package com.amazon.mas.client.iap.type;

import java.io.Serializable;
import java.util.Date;

/**
 * A consumable item that a customer bought, as the device keeps it until the app has fulfilled it.
 */
public class ConsumablePurchase implements Serializable {

    /**
     * Kept fixed so that serialized purchases stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sets the fields of a new ConsumablePurchase one by one.
     */
    public static class Builder {

        /**
         * The single instance that every setter writes to; each setter returns this builder so
         * calls chain, e.g. new Builder().setOrderId(o).setSku(s).build().
         */
        private final ConsumablePurchase built = new ConsumablePurchase();

        public Builder setOrderId(final String orderId) {
            built.orderId = orderId;
            return this;
        }

        public Builder setProductId(final ProductIdentifier productId) {
            built.productId = productId;
            return this;
        }

        public Builder setAppId(final ProductIdentifier appId) {
            built.appId = appId;
            return this;
        }

        public Builder setCustomerId(final String customerId) {
            built.customerId = customerId;
            return this;
        }

        public Builder setSku(final String sku) {
            built.sku = sku;
            return this;
        }

        public Builder setPurchaseDate(final Date purchaseDate) {
            built.purchaseDate = purchaseDate;
            return this;
        }

        public Builder setPurchaseToken(final String purchaseToken) {
            built.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setReceiptId(final String receiptId) {
            built.receiptId = receiptId;
            return this;
        }

        public Builder setSignature(final String signature) {
            built.signature = signature;
            return this;
        }

        public Builder setDeliveryDate(final Date deliveryDate) {
            built.deliveryDate = deliveryDate;
            return this;
        }

        public Builder setFulfillmentDate(final Date fulfillmentDate) {
            built.fulfillmentDate = fulfillmentDate;
            return this;
        }

        public Builder setRequestId(final String requestId) {
            built.requestId = requestId;
            return this;
        }

        public Builder setCancelDate(final Date cancelDate) {
            built.cancelDate = cancelDate;
            return this;
        }

        /**
         * Returns the same instance the setters filled, not a copy, so a setter called after build
         * changes the object already returned, and building twice gives the same object.
         */
        public ConsumablePurchase build() {
            return built;
        }
    }

    /**
     * Each field below is written only through the matching Builder setter.
     */
    private String orderId;

    private ProductIdentifier productId;

    private ProductIdentifier appId;

    private String customerId;

    private String sku;

    private Date purchaseDate;

    private String purchaseToken;

    private String receiptId;

    private String signature;

    private Date deliveryDate;

    private Date fulfillmentDate;

    private String requestId;

    private Date cancelDate;

    /**
     * Private, so instances come only from Builder.
     */
    private ConsumablePurchase() {
    }

    public String getOrderId() {
        return orderId;
    }

    public ProductIdentifier getProductId() {
        return productId;
    }

    public ProductIdentifier getAppId() {
        return appId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getSku() {
        return sku;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSignature() {
        return signature;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public Date getFulfillmentDate() {
        return fulfillmentDate;
    }

    public String getRequestId() {
        return requestId;
    }

    public Date getCancelDate() {
        return cancelDate;
    }
}
