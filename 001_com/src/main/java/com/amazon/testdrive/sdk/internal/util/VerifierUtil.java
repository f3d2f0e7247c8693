/*
 * Static checks for caller input that throw ValidationException with a message naming the value
 * that failed, and return normally when it passes.
 */
package com.amazon.testdrive.sdk.internal.util;

import android.content.Context;

import com.amazon.gamestreaming.android.AndroidFogClient;
import com.amazon.testdrive.sdk.domain.CustomerInfo;
import com.amazon.testdrive.sdk.internal.exceptions.ValidationException;

/** Checks the values that callers hand to the SDK's entry points. */
public final class VerifierUtil {

    /**
     * Private, so callers use only the static checks and no instance is built from outside.
     */
    private VerifierUtil() {
    }

    /**
     * Checks run in this order: the object, then its stage, then its deviceType. Only the first
     * null found is reported, so a null stage hides a null deviceType.
     */
    public static void validateCustomerInfo(CustomerInfo customerInfo) throws ValidationException {
        if (customerInfo == null) {
            throw new ValidationException("CustomerInfo must not be null");
        }
        if (customerInfo.stage == null) {
            throw new ValidationException("CustomerInfo.stage must not be null");
        }
        if (customerInfo.deviceType == null) {
            throw new ValidationException("CustomerInfo.deviceType must not be null");
        }
    }

    public static void validateContext(Context context) throws ValidationException {
        if (context == null) {
            throw new ValidationException("Context must not be null");
        }
    }

    public static void validateCallback(Object callback) throws ValidationException {
        if (callback == null) {
            throw new ValidationException("Callback must not be null");
        }
    }

    /**
     * Rejects null and whitespace-only values because trim() drops leading and trailing blanks.
     * For example, "  " trims to length 0 and fails, while " B0 " passes and is kept as given,
     * untrimmed.
     */
    public static void validateAsin(String asin) throws ValidationException {
        if (asin == null || asin.trim().length() == 0) {
            throw new ValidationException("ASIN must not be empty");
        }
    }

    public static void validateStreamingClient(AndroidFogClient streamingClient) throws ValidationException {
        if (streamingClient == null) {
            throw new ValidationException("Streaming client must not be null");
        }
    }
}
