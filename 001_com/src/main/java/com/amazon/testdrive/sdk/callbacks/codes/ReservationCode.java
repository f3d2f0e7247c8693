package com.amazon.testdrive.sdk.callbacks.codes;

/**
 * Enum representing all possible Test Drive reservation codes
 * SUCCESSFUL is the only code for which Test Drive is successfully reserved
 * All other codes represent failure conditions and why reserving Test Drive might not have occurred
 */
public enum ReservationCode {
    BAD_INTERNET_CONNECTION("Internet connection does not meet minimum requirements") {
        @Override
        public boolean isSuccessfullyReserved() {
            return false;
        }
    },
    AT_SESSION_CAPACITY("Test Drive service is temporarily at capacity") {
        @Override
        public boolean isSuccessfullyReserved() {
            return false;
        }
    },
    INTERNAL_ERROR("Internal error trying to reserve a Test Drive Session") {
        @Override
        public boolean isSuccessfullyReserved() {
            return false;
        }
    },
    DEVICE_DISABLED("Test Drive has been disabled for this device class") {
        @Override
        public boolean isSuccessfullyReserved() {
            return false;
        }
    },
    SUCCESSFUL("Test Drive session successfully reserved") {
        @Override
        public boolean isSuccessfullyReserved() {
            return true;
        }
    },
    VALIDATION_ERROR("Error validating passed in values") {
        @Override
        public boolean isSuccessfullyReserved() {
            return false;
        }
    },
    APP_DISABLED("Application is disabled for Test Drive") {
        @Override
        public boolean isSuccessfullyReserved() {
            return false;
        }
    };

    private String description;
    /**
     * Enum constants are single shared instances, so an identifier set here is seen by every
     * reference to that constant until it is set again.
     */
    private String sessionIdentifier = "";

    /**
     * Overwrites any earlier value; the field starts as an empty string for every constant.
     */
    public void setSessionIdentifier(final String identifier) {
        this.sessionIdentifier = identifier;
    }

    /**
     * Returns the identifier most recently set on this constant, or an empty string if none was set.
     */
    public String getSessionIdentifier() {
        return sessionIdentifier;
    }

    private ReservationCode(final String description) {
        this.description = description;
    }

    /**
     * Returns the description, not the constant name.
     */
    @Override
    public String toString() {
        return description;
    }


    /**
     * True only for SUCCESSFUL; every other constant names a failure reason.
     */
    public abstract boolean isSuccessfullyReserved();
}
