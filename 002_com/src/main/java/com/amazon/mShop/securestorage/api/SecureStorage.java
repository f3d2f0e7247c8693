package com.amazon.mShop.securestorage.api;

import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.RetryableException;
import com.amazon.mShop.securestorage.model.SecureItem;

import java.util.List;

/**
 * A feature's encrypted store of items, kept per signed-in customer.
 *
 * @param <T> the type of the items' values
 */
public interface SecureStorage<T> {

    void put(SecureItem<T> item) throws RetryableException, NonRetryableException;

    /**
     * @return the stored item with the given item's id
     */
    SecureItem<T> get(SecureItem<T> item) throws RetryableException, NonRetryableException;

    /**
     * @return the ids of the items that are stored and not expired
     */
    List<String> getIds() throws RetryableException, NonRetryableException;

    void removeItem(SecureItem<T> item) throws RetryableException, NonRetryableException;

    /**
     * Removes every item of the feature, and its keys.
     */
    void clear() throws RetryableException, NonRetryableException;
}
