/*
 * Turns an AppError into one of the short legacy code strings, or null when no code applies. For a
 * LoadingWebResourceError it reads three fields through validateField. It picks a code only for
 * main-frame errors, and mostly by error code alone: code -2 asks NetworkManager whether a network
 * is present, and code -12 looks at the description. An HttpResponseError always maps to CS11, and
 * any other error type gives null.
 */
package com.amazon.mShop.error;

import android.content.Context;

import com.amazon.mobile.error.log.AppError;
import com.amazon.mobile.error.log.AppErrorLogException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Maps an {@link AppError} to the legacy code of interest.
 *
 * <p>CS1 Internet error/no connection
 *
 * <p>CS2 Backend error/retry
 *
 * <p>CS3 MShopWeb error
 *
 * <p>CS5 Non secure URL rejection
 *
 * <p>CS10 Direct certificate rejection
 *
 * <p>CS11 HTTP server error
 *
 * <p>CS12 Unknown error
 */
public final class LegacyCode {
    public static final String CS1 = "CS1";
    public static final String CS2 = "CS2";
    public static final String CS3 = "CS3";
    public static final String CS5 = "CS5";
    public static final String CS10 = "CS10";
    public static final String CS11 = "CS11";
    public static final String CS12 = "CS12";

    /**
     * getInstance returns this one object, and the private constructor keeps other code from
     * creating more.
     */
    private static final LegacyCode INSTANCE = new LegacyCode();
    /**
     * Code -12 compares the description against this text with exact equals to choose CS5 over
     * CS12.
     */
    private static final String NON_SECURE_URL = "Non-secure URL.";

    private LegacyCode() {}

    public static LegacyCode getInstance() { return INSTANCE; }

    /**
     * Returns null for a null error, non-main-frame errors, unlisted codes and other error types.
     */
    public String mapToLegacyCode(@Nonnull AppError error, @Nullable Context context) throws AppErrorLogException {
        if (error == null) {
            return null;
        }
        String legacyCode = null;
        if (error instanceof LoadingWebResourceError) {
            // Every field goes through validateField before unboxing, so a missing field raises
            // AppErrorLogException rather than NullPointerException.
            Object errorCodeObject = validateField(error, "errorCode");
            int errorCode = (int)errorCodeObject;
            Object descriptionObject = validateField(error, "errorDescription");
            String errorDescription = (String)descriptionObject;
            Object isMainFrameObject = validateField(error, "isMainFrame");
            boolean isMainFrame = (boolean)isMainFrameObject;

            // All three fields are checked before this test, so a missing field throws even for a
            // non-main-frame error.
            if (isMainFrame) {
                switch (errorCode) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        legacyCode = CS3;
                        break;
                    case -1:
                    case -3:
                    case -4:
                    case -5:
                    case -6:
                    case -7:
                    case -8:
                    case -9:
                    case -10:
                    case -13:
                    case -14:
                    case -15:
                        legacyCode = CS2;
                        break;
                    case -2:
                        // Without a network this is treated as a connection error, otherwise as a backend error.
                        boolean hasNetwork;
                        // A null context falls back to the overload that takes no context.
                        if (context == null) {
                            hasNetwork = NetworkManager.getInstance().hasNetwork();
                        } else {
                            hasNetwork = NetworkManager.getInstance().hasNetwork(context);
                        }
                        legacyCode = !hasNetwork ? CS1 : CS2;
                        break;
                    case -11:
                        legacyCode = CS10;
                        break;
                    case -12:
                        // For example, code -12 with "Non-secure URL." gives CS5, while any other
                        // description, even one differing only in case, gives CS12.
                        legacyCode = errorDescription.equals(NON_SECURE_URL) ? CS5 : CS12;
                        break;
                    // Unlisted codes, such as 6 or -16, leave the result null.
                    default:
                        break;
                }
            }
        } else if (error instanceof HttpResponseError){
            // No fields are read here, so this branch cannot throw AppErrorLogException.
            legacyCode = CS11;
        }
        return legacyCode;
    }

    /**
     * A missing "errorCode" field, for example, raises the message "Cannot be null: errorCode.".
     */
    Object validateField(AppError error, String key) throws AppErrorLogException {
        Object object = error.getErrorField(key);
        if (object == null) {
            String errorMessage = String.format("%s: %s.", "Cannot be null", key);
            throw new AppErrorLogException(errorMessage);
        }
        return object;
    }
}
