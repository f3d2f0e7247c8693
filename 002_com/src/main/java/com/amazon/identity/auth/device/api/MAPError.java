package com.amazon.identity.auth.device.api;

/**
 * Stand-in for the sign-in service's errors: a code and a message that callers hand on.
 */
public interface MAPError {

    int getErrorCode();

    String getErrorMessage();

    /**
     * Errors that any call of the sign-in service may end with.
     */
    enum CommonError implements MAPError {
        INVALID_RESPONSE(1, "The sign-in service gave an invalid response"),
        NO_ACCOUNT(2, "No account is registered on the device");

        private final int mErrorCode;
        private final String mErrorMessage;

        CommonError(final int errorCode, final String errorMessage) {
            mErrorCode = errorCode;
            mErrorMessage = errorMessage;
        }

        @Override
        public int getErrorCode() {
            return mErrorCode;
        }

        @Override
        public String getErrorMessage() {
            return mErrorMessage;
        }
    }
}
