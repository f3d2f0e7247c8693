package com.amazon.mShop.securestorage.model;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The authentication that a feature's key needs, and for how long (seconds) an authentication
 * allows its use; by default none.
 */
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class AuthenticationOptions {
    @Builder.Default
    private AuthenticationType authenticationType = AuthenticationType.NONE;
    private int authenticationValidityDurationSeconds;
}
