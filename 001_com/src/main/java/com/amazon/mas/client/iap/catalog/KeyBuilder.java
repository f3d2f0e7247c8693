/*
 * Builds cache keys of the form discovery|flavor|identifier, where a SKU identifier is prefixed by
 * its parent app's ASIN so that SKUs from different apps do not collide.
 */
package com.amazon.mas.client.iap.catalog;

import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.ProductIdentifier;

class KeyBuilder {
    private String identifier;
    private String itemFlavor;

    KeyBuilder() {
    }

    KeyBuilder withFlavor(Flavor flavor) {
        itemFlavor = flavor.toString();
        return this;
    }

    KeyBuilder withIdentifier(String asin) {
        this.identifier = asin;

        return this;
    }

    KeyBuilder withIdentifier(String vendorSku, ProductIdentifier parentApp) {
        // Example: SKU gems with parent ASIN B1 gives B1|gems, and a null parent gives |gems.
        this.identifier = (parentApp != null ? parentApp.getAsin() : "") + "|" + vendorSku;

        return this;
    }

    String build() {
        StringBuilder b = new StringBuilder();
        b.append("discovery")
         .append("|")
         .append(itemFlavor)
         .append("|")
         .append(identifier);

        return b.toString();
    }
}
