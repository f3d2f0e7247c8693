package com.amazon.mShop.securestorage.storage;

import java.util.List;

/**
 * Keeps the secure storage's encrypted items.
 */
public interface DataStore {

    /**
     * Saves the item, in place of a kept one of the same feature, customer and id.
     */
    void saveItem(SecureEnvelope envelope);

    /**
     * @return the kept item of the envelope's feature, customer and id, or null
     */
    SecureEnvelope getItem(SecureEnvelope envelope);

    /**
     * @return the ids of the feature's and customer's items that have a value
     */
    List<String> getIds(String featureId, String customerId);

    void removeItems(List<SecureEnvelope> envelopes);

    /**
     * Removes every item of the feature.
     */
    void clearItems(String featureId);

    /**
     * Removes every item.
     */
    void clearDataStore();

    /**
     * @return the items that have a value and were last used more than their time to live before
     *         the given time
     */
    List<SecureEnvelope> getExpiredEntriesInfo(long referenceTimeStamp);

    /**
     * Drops the items' values; the items stay, expired.
     */
    void markEntriesAsExpired(List<SecureEnvelope> envelopes);
}
