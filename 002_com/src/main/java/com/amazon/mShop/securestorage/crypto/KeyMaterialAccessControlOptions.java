package com.amazon.mShop.securestorage.crypto;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Whether the use of a key needs the user's authentication, and for how long (seconds) one
 * authentication allows it.
 */
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class KeyMaterialAccessControlOptions {
    private boolean isAuthenticationRequired;
    private int authenticationValidityDurationSeconds;
}
