package com.amazon.client.metrics.nexus;

/**
 * Retrieves details about the device, customer, and software the app is running on.
 */
interface DeviceInfoProvider {

    /**
     * Gets the DSN which identifies the device.
     *
     * @return the DSN if available; null if the DSN is not available.
     */
    String getDSN();

    /**
     * Gets the type of device we're running on.  This is a vendor-specific identifier
     *
     * @return the device type string, or null if not available.
     */
    String getDeviceType();

    /**
     * Gets the marketplace id for the event that will be recorded.
     *
     * @return the marketplace id if available; otherwise null.
     */
    String getMarketplaceId();

    /**
     * Gets the country of residence for the device.
     *
     * @return the ISO two-character country code if available; otherwise null.
     */
    String getCountryOfResidence();

    /**
     * Gets the software version the app is running on.
     *
     * @return a software version if available; otherwise null.
     */
    String getSoftwareVersion();

    /**
     * Gets the customer id for the device.
     *
     * @return the customer id if available; otherwise null.
     */
    String getCustomerId();

    /**
     * Gets the OAuth token for the device. Note, this value is optional.
     *
     * @return the OAuth token, if available; otherwise null.
     */
    String getOAuthToken();
}
