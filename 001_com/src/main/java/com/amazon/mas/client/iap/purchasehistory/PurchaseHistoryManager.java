package com.amazon.mas.client.iap.purchasehistory;

import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.List;

/**
 * This interface provides methods to sync and query purchase history.
 */
public interface PurchaseHistoryManager {

    /**
     * Sync consumables, entitlements and subscriptions.
     */
    void sync(String customerId, ProductIdentifier appId, String contentId, String sdkVersion);

    /**
     * Clear the checkpoints associated with the customer
     *
     * @param customerId customerId
     * @param appId  the app id
     */
    void clearCheckpointTime(String customerId, ProductIdentifier appId);

    /**
     * Get purchase history.
     * 
     * @param customerId customer id
     * @param appId app id
     * @param deviceSerialNumber device serial number
     * @param offset last processed offset
     */
    PurchaseHistory getPurchaseHistory(String customerId, ProductIdentifier appId, String deviceSerialNumber,
            String offset);

    /**
     * Provides the unfulfilled consumables.
     *
     * @param customerId the customer id
     * @param appId the app id
     * @param deviceSerialNumber device serial number
     */
    List<Receipt> getUnfulfilledReceipts(String customerId, ProductIdentifier appId, String deviceSerialNumber);

}
