package com.amazon.vsearch.modes.url;

/**
 * Whether an address may be opened, and if not, why.
 */
public class UrlValidationResult {

    private final UrlValidationErrorType mErrorType;

    /**
     * @param errorType why the address may not be opened, or null when it may
     */
    public UrlValidationResult(UrlValidationErrorType errorType) {
        mErrorType = errorType;
    }

    public boolean isValid() {
        return mErrorType == null;
    }

    public UrlValidationErrorType getErrorType() {
        return mErrorType;
    }
}
