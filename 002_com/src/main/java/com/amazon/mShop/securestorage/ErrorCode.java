package com.amazon.mShop.securestorage;

/**
 * Why a secure storage request failed; carried by {@link RetryableException} and
 * {@link NonRetryableException}.
 */
public enum ErrorCode {
    INVALID_INPUT,
    NO_DATA_FOUND,
    DATA_EXPIRED,
    NOT_SUPPORTED,
    USER_NOT_AUTHENTICATED,
    INTERNAL_ISSUE,
    UNKNOWN_ERROR
}
