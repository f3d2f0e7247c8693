/*
 * Holds a purchase request whose fields are set only through the nested Builder. The builder
 * writes straight into one instance it owns, and create hands back that same instance. Because of
 * this, a subclass can reuse every setter by passing its own instance to the protected
 * constructor. The content id, parent app package name, SDK version, item and price have no getter
 * in this class; they are set but not read here.
 */
package com.amazon.mas.client.iap.order;

import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.io.Serializable;

/**
 * What an app asked to buy: the request's id, the customer, the app and the item. The data store keeps it
 * whole, with the fields that only the service's records need.
 */
public class PurchaseRequestInfo implements Serializable {

    /**
     * Fixed serialization version: if it no longer matches the version in a stored stream, reading
     * that stream fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sets the fields of a new request one by one.
     */
    public static class Builder {

        /**
         * The one instance every setter writes to. Because create returns it rather than a copy, a
         * setter called after create changes the request already handed out, and a second create
         * returns the same object.
         */
        private final PurchaseRequestInfo info;

        public Builder() {
            this(new PurchaseRequestInfo());
        }

        /**
         * Lets a subclass's builder, such as SubscribeRequestInfo.Builder, supply an instance of
         * its own type so the inherited setters fill it.
         */
        protected Builder(final PurchaseRequestInfo info) {
            this.info = info;
        }

        public Builder setPurchaseRequestId(final String purchaseRequestId) {
            info.purchaseRequestId = purchaseRequestId;
            return this;
        }

        public Builder setContentId(final String contentId) {
            info.contentId = contentId;
            return this;
        }

        public Builder setCustomerId(final String customerId) {
            info.customerId = customerId;
            return this;
        }

        public Builder setParentApp(final ProductIdentifier parentApp) {
            info.parentApp = parentApp;
            return this;
        }

        public Builder setParentAppPackageName(final String parentAppPackageName) {
            info.parentAppPackageName = parentAppPackageName;
            return this;
        }

        public Builder setSku(final String sku) {
            info.sku = sku;
            return this;
        }

        public Builder setSdkVersion(final String sdkVersion) {
            info.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setItem(final ProductIdentifier item) {
            info.item = item;
            return this;
        }

        public Builder setItemType(final IAPItemType itemType) {
            info.itemType = itemType;
            return this;
        }

        public Builder setPrice(final Price price) {
            info.price = price;
            return this;
        }

        /**
         * Nothing is checked here, so any field that was never set stays null.
         */
        public PurchaseRequestInfo create() {
            return info;
        }
    }

    private String purchaseRequestId;

    private String contentId;

    private String customerId;

    private ProductIdentifier parentApp;

    private String parentAppPackageName;

    private String sku;

    private String sdkVersion;

    private ProductIdentifier item;

    private IAPItemType itemType;

    private Price price;

    /**
     * Protected so that instances come from a Builder or a subclass; every field starts null.
     */
    protected PurchaseRequestInfo() {
    }

    public String getPurchaseRequestId() {
        return purchaseRequestId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public ProductIdentifier getParentApp() {
        return parentApp;
    }

    public String getSku() {
        return sku;
    }

    public IAPItemType getItemType() {
        return itemType;
    }
}
