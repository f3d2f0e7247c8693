package com.amazon.mas.client.iap.subscription;

import com.amazon.mas.client.iap.transaction.TransactionStoreException;
import com.amazon.mas.client.iap.type.Subscription;

/**
 * The customer's subscriptions to an app's items, kept in step with the IAP service.
 */
public interface SubscriptionsManager {

    /**
     * Stores the history of a subscription that was just bought.
     */
    void addSubscription(String customerId, String parentAsin, Subscription subscription, String contentId,
            String sdkVersion) throws TransactionStoreException;

    /**
     * Removes every stored subscription.
     */
    void clearSubscriptions();

    /**
     * Makes the next sync for the customer and app run.
     */
    void clearCheckpointTime(String customerId, String parentAsin);

    boolean isSubscribed(String customerId, String asin);

    /**
     * Syncs the customer's subscriptions to the app's items once the last sync is older than the timeout.
     */
    void sync(String customerId, String parentAsin, String contentId, String sdkVersion, long timeout);
}
