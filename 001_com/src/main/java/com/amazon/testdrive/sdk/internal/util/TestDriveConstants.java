package com.amazon.testdrive.sdk.internal.util;

/**
 * The experiment service's keys for this app. None is shipped: with an empty private key requests
 * go out unsigned, and the service answers with its defaults.
 */
public final class TestDriveConstants {
    public static final String GAMELAB_APP_KEY = "";
    public static final String GAMELAB_PRIVATE_KEY = "";

    private TestDriveConstants() {
    }
}
