package com.amazon.testdrive.sdk.internal.api;

/**
 * Discover wifi networks and network quality information
 *
 */
public interface INetworkMonitor {

    /**
     * Start monitoring network statistics
     */
    void start();

    /**
     * Is device currently connected to a network supported by TestDrive SDK
     * @return true if device is currently connected to a network does not break TestDrive SDK functionality
     */
    boolean isSupportedNetwork();
}
