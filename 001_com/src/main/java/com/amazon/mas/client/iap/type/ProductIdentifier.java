/*
 * An immutable pair of ASIN and version that compares by value, so it can be used as a map key or
 * set member.
 */
package com.amazon.mas.client.iap.type;

import java.io.Serializable;

/**
 * Identifies a product (an app or an in-app item) by its ASIN and version.
 */
public class ProductIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String asin;

    private final String version;

    public ProductIdentifier(final String asin, final String version) {
        this.asin = asin;
        this.version = version;
    }

    public String getAsin() {
        return asin;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof ProductIdentifier)) {
            return false;
        }
        final ProductIdentifier that = (ProductIdentifier) other;
        // Two identifiers are equal when both parts match, with null matching only null.
        return (asin == null ? that.asin == null : asin.equals(that.asin))
                && (version == null ? that.version == null : version.equals(that.version));
    }

    @Override
    public int hashCode() {
        // Combines the two part hashes, with null counting as 0, so equal identifiers hash alike;
        // e.g. a null ASIN with version "2" gives 50.
        return 31 * (asin == null ? 0 : asin.hashCode()) + (version == null ? 0 : version.hashCode());
    }

    @Override
    public String toString() {
        return asin + ":" + version;
    }
}
