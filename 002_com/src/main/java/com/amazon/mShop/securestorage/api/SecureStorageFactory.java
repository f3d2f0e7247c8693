package com.amazon.mShop.securestorage.api;

import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.model.SecureStorageConfiguration;

/**
 * The secure storage service: gives a feature its {@link SecureStorage}.
 */
public interface SecureStorageFactory {

    <T> SecureStorage<T> getInstance(SecureStorageConfiguration configuration, Class<T> type)
            throws NonRetryableException;
}
