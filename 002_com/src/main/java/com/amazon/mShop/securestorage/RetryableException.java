/*
 * Checked exception that pairs a message with an ErrorCode; the code is set once by the
 * constructor and read through getErrorCode.
 */
package com.amazon.mShop.securestorage;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class RetryableException extends Exception {
    private ErrorCode errorCode;

    @SuppressFBWarnings(justification = "generated code")
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public RetryableException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
