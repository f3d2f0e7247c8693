package com.amazon.mobile.mash.navigate;

/**
 * Whether a navigation operation can run, and why not when it cannot.
 */
class NavigationOpValidation {
    private final boolean mValid;
    private final String mReason;

    NavigationOpValidation(boolean valid, String reason) {
        mValid = valid;
        mReason = reason;
    }

    boolean isValid() {
        return mValid;
    }

    /**
     * Null for a valid operation.
     */
    String getReason() {
        return mReason;
    }
}
