/*
 * Checked exception that exposes an ErrorCode through a Lombok-generated getter.
 */
package com.amazon.mShop.wormhole.model.exception;

import com.amazon.mShop.wormhole.constants.ErrorCode;

import lombok.Getter;

@Getter
public class WormholeNonRetryableException extends Exception {
    private ErrorCode errorCode;
}
