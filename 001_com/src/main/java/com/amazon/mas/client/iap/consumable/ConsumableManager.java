package com.amazon.mas.client.iap.consumable;

import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.List;

/**
 * The customer's purchases of an app's consumable items, kept in step with the IAP service.
 */
public interface ConsumableManager {

    /**
     * Removes every stored consumable purchase.
     */
    void clearConsumables();

    /**
     * Makes the next sync for the customer and app run.
     */
    void clearCheckpointTime(String customerId, String appAsin);

    /**
     * The customer's purchases of the app's consumables that the app has not yet fulfilled.
     */
    List<ConsumablePurchase> getUnfulfilledConsumables(String customerId, ProductIdentifier appId);

    /**
     * Syncs the customer's consumable purchases of the app once the last sync is older than the timeout.
     */
    void sync(String customerId, ProductIdentifier appId, String contentId, String sdkVersion, long timeout);
}
