/*
 * Process-wide holder of the app main start times, each recorded once, and of the launch, start
 * type and start mode strings. The process start time in milliseconds since 1970 is derived from
 * the main start times.
 */
package com.amazon.mshop.core.features.applicationinformation;

/**
 * Process-wide singleton holding app start data.
 */
@SuppressWarnings("ImmutableEnumChecker")
public enum AppStartInformationInstance {
    INSTANCE;

    private Long mProcessStartTimeSince1970;

    private Long mAppMainStartTimeSinceBoot;
    private Long mAppMainStartTimeSince1970;

    private String mLaunchType;
    private String mStartType;
    private String mStartMode;

    /**
     * Converts the process start from time since boot to time since 1970 by shifting the main
     * start back by the gap between the two since-boot readings. For example, main since boot
     * 12500, process since boot 12000 and main since 1970 900500 give 900000, which is then
     * cached. Without enough data it returns 0L without caching, so a later call can retry.
     */
    Long getProcessStartTimeSince1970() {
        // Return the value once it has been computed.
        if (mProcessStartTimeSince1970 != null && mProcessStartTimeSince1970 > 0) {
            return mProcessStartTimeSince1970;
        }

        final long sinceBoot = android.os.Process.getStartElapsedRealtime();

        // Shift the app main start time back by the time between process start and app main start.
        if (mAppMainStartTimeSince1970 != null && mAppMainStartTimeSinceBoot != null
                && mAppMainStartTimeSince1970 > 0 && sinceBoot > 0 && mAppMainStartTimeSinceBoot > sinceBoot) {

            final long bootOffset = (mAppMainStartTimeSinceBoot - sinceBoot);
            return mProcessStartTimeSince1970 = (mAppMainStartTimeSince1970 - bootOffset);
        }

        // Not enough data to compute the process start time.
        return 0L;
    }

    Long getAppMainStartTimeSinceBoot() {
        return mAppMainStartTimeSinceBoot;
    }

    /**
     * Only the first non-null value sticks; the since-1970 setter behaves the same way.
     */
    public void setAppMainStartTimeSinceBoot(final Long appMainStartTimeSinceBoot) {
        if (mAppMainStartTimeSinceBoot == null) {
            mAppMainStartTimeSinceBoot = appMainStartTimeSinceBoot;
        }
    }

    Long getAppMainStartTimeSince1970() {
        return mAppMainStartTimeSince1970;
    }

    public void setAppMainStartTimeSince1970(final Long appMainStartTimeSince1970) {
        if (mAppMainStartTimeSince1970 == null) {
            mAppMainStartTimeSince1970 = appMainStartTimeSince1970;
        }
    }

    String getLaunchType() {
        return mLaunchType;
    }

    /**
     * Overwrites the value on every call.
     */
    public void setLaunchType(String launchType) {
        this.mLaunchType = launchType;
    }

    String getStartType() {
        return mStartType;
    }

    String getStartMode() {
        return mStartMode;
    }
}
