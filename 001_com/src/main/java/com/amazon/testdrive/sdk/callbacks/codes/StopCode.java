/*
 * Names the reasons a Test Drive session can stop, and gives each constant a fixed description
 * text.
 */
package com.amazon.testdrive.sdk.callbacks.codes;

/**
 * Enum representing all possible Test Drive stop codes
 */
public enum StopCode {

    INTERNAL_ERROR("Test Drive session stopped due to an internal error") {
    },
    BAD_LATENCY("Test Drive session stopped due to bad latency") {
    },
    USER_INITIATED_VIA_SERVER("Test Drive session stopped due to user action on server") {
    },
    DEMO_TIME_EXPIRED("Test Drive session stopped due to demo time expiration") {
    };

    private String description;

    private StopCode(final String description) {
        this.description = description;
    }

    /**
     * Returns the description rather than the constant name, so use name() when the identifier
     * itself is needed.
     */
    @Override
    public String toString() {
        return description;
    }
}
