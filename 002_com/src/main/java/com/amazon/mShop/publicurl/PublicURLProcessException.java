package com.amazon.mShop.publicurl;

/**
 * Thrown when a public URL cannot be processed; the error code tells the public URL activity what
 * to show. Unchecked, so routing rules can throw it from their handle methods.
 */
public class PublicURLProcessException extends RuntimeException {

    /**
     * Why a public URL could not be processed.
     */
    public enum PublicURLErrorCode {
        ERROR_CODE_ERROR_PATH,
        ERROR_CODE_ERROR_HOSTNAME,
        ERROR_CODE_FEATURE_NOT_AVAILABLE,
        ERROR_CODE_NEED_SWITCH_LOCALE
    }

    private final PublicURLErrorCode mErrorCode;

    public PublicURLProcessException(final PublicURLErrorCode errorCode) {
        super(String.valueOf(errorCode));
        mErrorCode = errorCode;
    }

    public PublicURLErrorCode errorCode() {
        return mErrorCode;
    }
}
