package com.amazon.mShop.securestorage;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * A secure storage request failed in a way that trying again does not mend.
 */
public class NonRetryableException extends Exception {
    private ErrorCode errorCode;

    @SuppressFBWarnings(justification = "generated code")
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public NonRetryableException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public NonRetryableException(String message, ErrorCode errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
