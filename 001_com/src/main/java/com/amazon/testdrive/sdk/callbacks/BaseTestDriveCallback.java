package com.amazon.testdrive.sdk.callbacks;

/**
 * Base Callback that all TestDriveSDK callbacks need to implement
 */
public interface BaseTestDriveCallback {
}
