package com.amazon.testdrive.sdk.callbacks.codes;

/**
 * Enum representing all possible Test Drive capability codes
 * ALLOWED is the only code for which Test Drive could be attempted
 * All other codes represent failure conditions and why capability might be denied
 */
public enum CapabilityCode {
    ALLOWED("Device is capable of Test Drive") {
        @Override
        public boolean isCapable() {
            return true;
        }
    },
    ASIN_NOT_ENABLED("Asin is not enabled for Test Drive") {
        @Override
        public boolean isCapable() {
            return false;
        }
    },
    NOT_ON_VALID_NETWORK("Device is not on a valid network") {
        @Override
        public boolean isCapable() {
            return false;
        }
    },
    INTERNAL_ERROR("Internal Error while checking capability") {
        @Override
        public boolean isCapable() {
            return false;
        }
    },
    VALIDATION_ERROR("Error validating passed in values") {
        @Override
        public boolean isCapable() {
            return false;
        }
    };
    private String description;

    private CapabilityCode(final String description) {
        this.description = description;
    }

    /**
     * Returns the readable description, not the constant name, so use name() or valueOf() for
     * stable identifiers.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * True only for ALLOWED; every constant must override this, so a new code has to choose its
     * value.
     */
    public abstract boolean isCapable();
}
