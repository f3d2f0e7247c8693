package com.amazon.minerva.client.common.api;

import android.content.Context;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here): this copy of
 * the library has every feature of MinervaVersion.
 */

/**
 * Tells which features the library on the device has.
 */
public final class MinervaVersionChecker {
    private static final MinervaVersionChecker INSTANCE = new MinervaVersionChecker();

    private MinervaVersionChecker() {
    }

    public static MinervaVersionChecker getInstance(final Context context) {
        return INSTANCE;
    }

    public boolean isVersionSupported(final MinervaVersion version) {
        return version != null;
    }
}
