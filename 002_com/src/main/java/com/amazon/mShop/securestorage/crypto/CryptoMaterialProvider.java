package com.amazon.mShop.securestorage.crypto;

import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.RetryableException;

import java.util.List;

/**
 * Keeps the secrets (keys) with which features' values are encrypted, by name and version.
 */
public interface CryptoMaterialProvider {

    /**
     * @return the current secret of the name, made if there is none
     */
    CryptoMaterial getActiveSecret(String keyName, KeyMaterialAccessControlOptions keyMaterialAccessControlOptions)
            throws RetryableException, NonRetryableException;

    void deleteSecret(String keyName) throws NonRetryableException;

    /**
     * @return the secret that the metadata names
     */
    CryptoMaterial getSecret(CryptoMetaData cryptoMetaData) throws NonRetryableException;

    /**
     * @return the names of the kept secrets
     */
    List<String> getSecretNames();
}
