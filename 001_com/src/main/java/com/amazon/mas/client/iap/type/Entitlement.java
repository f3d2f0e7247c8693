/*
 * Holds one entitlement, filled in only through its Builder since the constructor is private; any
 * field that was never set stays null. The status enum has the single value Active.
 */
package com.amazon.mas.client.iap.type;

import java.io.Serializable;
import java.util.Date;

/**
 * A customer's lasting right to an item that was bought once.
 */
public class Entitlement implements Serializable {

    /**
     * Kept fixed so that serialized entitlements stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Whether the customer holds the item now.
     */
    public enum EntitlementStatus {
        Active
    }

    /**
     * Sets the fields of a new Entitlement one by one.
     */
    public static class Builder {

        /**
         * Every setter writes to this one instance and returns the builder for chaining.
         */
        private final Entitlement built = new Entitlement();

        public Builder setAsin(final String asin) {
            built.asin = asin;
            return this;
        }

        public Builder setStatus(final EntitlementStatus status) {
            built.status = status;
            return this;
        }

        public Builder setDateAcquired(final Date dateAcquired) {
            built.dateAcquired = dateAcquired;
            return this;
        }

        public Builder setPurchaseToken(final String purchaseToken) {
            built.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setPurchaseSignature(final String purchaseSignature) {
            built.purchaseSignature = purchaseSignature;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so a later setter call changes an entitlement
         * already built.
         */
        public Entitlement build() {
            return built;
        }
    }

    private String asin;

    private EntitlementStatus status;

    private Date dateAcquired;

    private String purchaseToken;

    private String purchaseSignature;

    /**
     * Private, so only Builder creates entitlements.
     */
    private Entitlement() {
    }

    public String getAsin() {
        return asin;
    }

    public EntitlementStatus getStatus() {
        return status;
    }

    public Date getDateAcquired() {
        return dateAcquired;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }
}
