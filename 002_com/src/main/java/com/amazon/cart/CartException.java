package com.amazon.cart;

/**
 * A cart service call that failed; the exception type names the failure for metrics.
 */
public class CartException extends Exception {
    private final String mExceptionType;

    public CartException(String exceptionType, String message, Throwable cause) {
        super(message, cause);
        mExceptionType = exceptionType;
    }

    public String getExceptionType() {
        return mExceptionType;
    }
}
