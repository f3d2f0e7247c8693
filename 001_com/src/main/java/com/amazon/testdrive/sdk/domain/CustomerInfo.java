/*
 * Holds one customer's sign-in state, customer ID, country, device type and stage in public final
 * fields that never change after construction.
 */
package com.amazon.testdrive.sdk.domain;

/**
 * Domain object containing customer information
 */
public class CustomerInfo {
    public final boolean isSignedIn;
    public final String customerId;
    public final String country;
    public final DeviceType deviceType;
    public final Stage stage;

    /**
     * Stores each argument as given with no checks, so any reference field may be null.
     */
    public CustomerInfo(final boolean isSignedIn, final String customerId, final String country,
                        final DeviceType deviceType, final Stage stage) {
        this.isSignedIn = isSignedIn;
        this.customerId = customerId;
        this.country = country;
        this.deviceType = deviceType;
        this.stage = stage;
    }

}
