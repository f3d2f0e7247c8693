package com.amazon.mas.client.iap.type;

import java.io.Serializable;

/**
 * An in-app item as the catalog describes it.
 */
public class CatalogItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The texts and icon that the catalog gives for an item.
     */
    public static class Description implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String title;

        private final String shortDescription;

        private final String smallIconUrl;

        public Description(final String title, final String shortDescription, final String smallIconUrl) {
            this.title = title;
            this.shortDescription = shortDescription;
            this.smallIconUrl = smallIconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public String getSmallIconUrl() {
            return smallIconUrl;
        }
    }

    private final ProductIdentifier id;

    private final String vendorSku;

    private final IAPItemType itemType;

    private final Description description;

    private final Price ourPrice;

    private final boolean isVariationParent;

    private final String subscriptionParentAsin;

    public CatalogItem(final ProductIdentifier id, final String vendorSku, final IAPItemType itemType,
            final Description description, final Price ourPrice, final boolean isVariationParent,
            final String subscriptionParentAsin) {
        this.id = id;
        this.vendorSku = vendorSku;
        this.itemType = itemType;
        this.description = description;
        this.ourPrice = ourPrice;
        this.isVariationParent = isVariationParent;
        this.subscriptionParentAsin = subscriptionParentAsin;
    }

    public ProductIdentifier getId() {
        return id;
    }

    public String getVendorSku() {
        return vendorSku;
    }

    public IAPItemType getItemType() {
        return itemType;
    }

    public Description getDescription() {
        return description;
    }

    public Price getOurPrice() {
        return ourPrice;
    }

    /**
     * True for a subscription's parent item, which has terms below it and no price of its own.
     */
    public boolean getIsVariationParent() {
        return isVariationParent;
    }

    /**
     * For a subscription term, the ASIN of the subscription it belongs to.
     */
    public String getSubscriptionParentAsin() {
        return subscriptionParentAsin;
    }
}
