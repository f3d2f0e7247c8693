package com.amazon.mobile.mash.util;

import com.amazon.mobile.mash.MASHApplicationFactory;

/**
 * Whether the web framework runs in the app's debug mode.
 */
public final class MASHDebug {
    private MASHDebug() {
    }

    public static boolean isEnabled() {
        return MASHApplicationFactory.getInstance().isDebugEnabled();
    }
}
