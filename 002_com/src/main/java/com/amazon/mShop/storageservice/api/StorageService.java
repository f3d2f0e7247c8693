package com.amazon.mshop.storageservice.api;

import com.amazon.mshop.storageservice.StorageServiceException;

/**
 * Hands out the key-value storage instance of a feature.
 */
public interface StorageService {
    StorageInstance getStorageInstance(String featureID) throws StorageServiceException;
}
