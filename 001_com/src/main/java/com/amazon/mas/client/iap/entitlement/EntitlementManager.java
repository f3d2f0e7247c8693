package com.amazon.mas.client.iap.entitlement;

import com.amazon.mas.client.iap.type.Entitlement;

/**
 * The customer's entitlements to an app's non-consumable items, kept in step with the IAP service.
 */
public interface EntitlementManager {

    boolean isEntitled(String customerId, String asin);

    /**
     * Stores an entitlement that was just bought.
     */
    void addEntitlement(String customerId, String asin, Entitlement entitlement) throws EntitlementException;

    /**
     * Removes every stored entitlement.
     */
    void clearEntitlements();

    /**
     * Makes the next sync for the customer and app run.
     */
    void clearCheckpointTime(String customerId, String parentAsin);

    /**
     * Syncs the customer's entitlements to the app's items once the last sync is older than the timeout.
     */
    void syncEntitlements(String customerId, String parentAsin, String contentId, String sdkVersion, long timeout);
}
