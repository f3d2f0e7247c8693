package com.amazon.mas.client.device.software;

/**
 * What the device's software lets the app store client do, and what the client tells the store
 * about it.
 */
public interface SoftwareEvaluator {
    /** Whether apps can be installed without the customer confirming each install. */
    boolean isBackgroundInstallSupported();

    /** Whether installs can run with no user interface at all. */
    boolean isSilentInstallSupported();

    /** Whether the platform installer can be asked to install an app. */
    boolean isForegroundInstallSupported();

    /** Whether the device has the platform's download manager service for app downloads. */
    boolean isAmazonDownloadManagerSupported();

    /** Whether the device has its own parental controls. */
    boolean isDeviceParentalContolsSupported();

    /** Whether the device keeps the customer's apps in a cloud library. */
    boolean isCloudLibrarySupported();

    /** Whether the device signs the customer in for all apps. */
    boolean isSSOSupported();

    /** Whether the client was given a referral tag. */
    boolean hasRefTag();

    /** The referral tag that purchases are attributed to, empty when there is none. */
    String getReferralTag();

    /** The mobile network's operator name, empty when there is none. */
    String getCarrier();

    /** The version of the test drive SDK in this app. */
    String getTestDriveSDKVersion();
}
