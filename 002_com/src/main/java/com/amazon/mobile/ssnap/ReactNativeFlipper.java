package com.amazon.mobile.ssnap;

import com.amazon.mobile.ssnap.util.Availability;

/**
 * Connects debug builds to the Flipper desktop debugger. This build carries no Flipper client, as
 * release builds don't, so there is nothing to connect.
 */
public final class ReactNativeFlipper {

    private ReactNativeFlipper() {
    }

    /**
     * Does nothing: the Flipper client is not part of this build.
     */
    public static void initializeFlipper(final Availability availability) {
    }
}
