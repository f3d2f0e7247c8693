package com.amazon.mShop.core.features.applicationinformation;

import java.util.concurrent.TimeUnit;

/**
 * The app's safe mode: it holds for four hours after a crash loop began, as the crash recovery's
 * simple safe mode does.
 */
final class SafeMode {

    private static final long SAFE_MODE_DURATION_MILLIS = TimeUnit.HOURS.toMillis(4);

    private SafeMode() {
    }

    /**
     * @param lastCrashLoopStart When the last crash loop began, in milliseconds since 1970, or -1.
     * @param now The time now, in milliseconds since 1970.
     */
    static boolean isSafeMode(final long lastCrashLoopStart, final long now) {
        return now < lastCrashLoopStart + SAFE_MODE_DURATION_MILLIS;
    }
}
