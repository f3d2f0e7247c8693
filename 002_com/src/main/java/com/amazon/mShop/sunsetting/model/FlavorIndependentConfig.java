/*
 * Immutable holder for a target app version and a list of black-day dates. The list reference is
 * stored and returned as given, so callers share the same list.
 */
package com.amazon.mShop.sunsetting.model;

import java.util.Date;
import java.util.List;

public class FlavorIndependentConfig {

    private final SunsetAppVersion mTargetVersion;
    private final List<Date> mBlackDays;

    public FlavorIndependentConfig(final SunsetAppVersion targetVersion, final List<Date> blackDays) {
        mTargetVersion = targetVersion;
        mBlackDays = blackDays;
    }

    public List<Date> getBlackDays() {
        return mBlackDays;
    }

    public SunsetAppVersion getTargetVersion() {
        return mTargetVersion;
    }

    @Override
    public String toString() {
        // Used for logging. The version prints in major.minor.patch form through
        // SunsetAppVersion.toString.
        return "FlavorIndependentConfig {" +
                "Target Version Number=" + mTargetVersion +
                ", Black Days=" + mBlackDays +
                '}';
    }
}
