package com.amazon.testdrive.sdk.callbacks.codes;

/**
 * Enum representing all possible Test Drive enablement codes
 * ALLOWED is the only code for which Test Drive could be attempted
 * All other codes represent failure conditions and why enablement might be denied
 */
public enum EnablementCode {
    ALLOWED("Device is enabled for Test Drive") {
        @Override
        public boolean isEnabled() {
            return true;
        }
    },
    DEVICE_NOT_ENABLED("Device is not enabled for Test Drive") {
        @Override
        public boolean isEnabled() {
            return false;
        }
    },
    SERVICE_COMMUNICATION_ERROR("Internal error communicating with Test Drive service") {
        @Override
        public boolean isEnabled() {
            return false;
        }
    },
    INTERNAL_ERROR("Internal error checking enablement") {
        @Override
        public boolean isEnabled() {
            return false;
        }
    },
    VALIDATION_ERROR("Error validating passed in values") {
        @Override
        public boolean isEnabled() {
            return false;
        }
    };
    private String description;

    private EnablementCode(final String description) {
        this.description = description;
    }

    /**
     * Returns the description text rather than the name; use name() where a stable key is needed.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * True only for ALLOWED; each constant must override it, including any added later.
     */
    public abstract boolean isEnabled();
}
