package com.amazon.testdrive.sdk.callbacks.codes;

/**
 * Enum representing all possible Test Drive connection codes
 * CONNECTED is the only code for which Test Drive is successfully connected
 * All other codes represent failure conditions and why connecting to Test Drive might not have occurred
 */
public enum ConnectionCode {
    CONNECTED("Test Drive session successfully connected") {
        @Override
        public boolean isSuccessfullyConnected() {
            return true;
        }
    },
    DISCONNECTED("Test Drive session successfully disconnected") {
        @Override
        public boolean isSuccessfullyConnected() {
            return false;
        }
    },
    INTERNAL_ERROR("Internal error while trying to connect to Test Drive session") {
        @Override
        public boolean isSuccessfullyConnected() {
            return false;
        }
    };

    private String description;

    private ConnectionCode(final String description) {
        this.description = description;
    }

    /**
     * Returns the description, so valueOf(toString()) fails; use name() for a round trip.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * True only for CONNECTED; DISCONNECTED is an expected outcome yet still reports false.
     */
    public abstract boolean isSuccessfullyConnected();
}
