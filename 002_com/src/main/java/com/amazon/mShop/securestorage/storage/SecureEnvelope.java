package com.amazon.mShop.securestorage.storage;

import com.amazon.mShop.securestorage.crypto.CryptoMetaData;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * An item as the data store keeps it: whose it is (feature, customer, id), its encrypted value and
 * the metadata of the key it was encrypted with. An expired item has no value.
 */
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class SecureEnvelope {
    private String featureId;
    private String customerId;
    private String id;
    private long timeToLive;
    private byte[] encryptedValue;
    private CryptoMetaData cryptoMetaData;
}
