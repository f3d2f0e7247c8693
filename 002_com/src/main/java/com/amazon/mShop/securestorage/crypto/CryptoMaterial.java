package com.amazon.mShop.securestorage.crypto;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.crypto.SecretKey;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Represents the cryptographic material to be used in a crypto operation.
 *
 * {@link CryptoMaterial#secretKey} - secret key used in the crypto operation
 * {@link CryptoMetaData} - meta data about the crypto material
 */
@Getter
@EqualsAndHashCode
@ToString
@SuppressFBWarnings(
        justification = "generated code"
)
@Builder
public class CryptoMaterial {
    /**
     * Key used directly by the cipher for encryption and decryption.
     */
    private SecretKey secretKey;
    /**
     * Kept with the key so encrypt callers can store it and later look the same key up for
     * decrypt.
     */
    private CryptoMetaData cryptoMetaData;
}
