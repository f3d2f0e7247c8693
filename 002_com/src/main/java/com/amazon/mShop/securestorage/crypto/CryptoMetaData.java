package com.amazon.mShop.securestorage.crypto;

import androidx.annotation.Keep;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Represents the meta data associated with the crypto material
 *
 * {@link CryptoMetaData#keyName} - key alias
 * {@link CryptoMetaData#version} - version of the key
 * {@link CryptoMetaData#createdTimeStamp} - the time when the crypto material was created
 */
@Data // lombok
@AllArgsConstructor // lombok
@NoArgsConstructor // lombok
@Builder // lombok
@SuppressFBWarnings( // findbugs
        justification = "generated code"
)
@Keep
public class CryptoMetaData {
    private String keyName;
    private int version;
    private long createdTimeStamp;
}
