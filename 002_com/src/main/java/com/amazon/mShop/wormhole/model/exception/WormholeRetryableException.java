/*
 * Checked exception that pairs a message with an ErrorCode, which is readable through a
 * Lombok-generated getter.
 */
package com.amazon.mShop.wormhole.model.exception;

import com.amazon.mShop.wormhole.constants.ErrorCode;

import lombok.Getter;

@Getter
public class WormholeRetryableException extends Exception {

    private ErrorCode errorCode;

    /**
     * The message goes to Exception through super, and the code is stored exactly as given.
     */
    public WormholeRetryableException(final String s, final ErrorCode pharmacyWormholeErrorCodes) {
        super(s);
        this.errorCode = pharmacyWormholeErrorCodes;
    }
}
