/*
 * Parses a dotted version string into major, minor and patch integers. Two versions are compared
 * field by field, major first.
 */
package com.amazon.mShop.sunsetting.model;

import com.amazon.mShop.sunsetting.control.InvalidSunsettingConfigException;

public class SunsetAppVersion {

    private final Integer mMajorVersion;
    private final Integer mMinorVersion;
    private final Integer mPatchVersion;

    public SunsetAppVersion(final String appVersion) throws InvalidSunsettingConfigException {
        final String[] splitVersion = appVersion.split("\\.");
        if (splitVersion.length >= 3) {
            mMajorVersion = Integer.parseInt(splitVersion[0]);
            mMinorVersion = Integer.parseInt(splitVersion[1]);
            mPatchVersion = Integer.parseInt(splitVersion[2]);
        } else if (splitVersion.length == 2) {
            mMajorVersion = Integer.parseInt(splitVersion[0]);
            mMinorVersion = Integer.parseInt(splitVersion[1]);
            mPatchVersion = 0;
        } else {
            throw new InvalidSunsettingConfigException("App version should have atleast two parts");
        }
    }

    /*
    * returns true if current version is less than appVersion.
     */
    public boolean isLessThan(final SunsetAppVersion appVersion) {
        // && binds tighter than ||, so this reads: major is less, or majors are equal and (minor
        // is less, or minors are equal and patch is less). Equality uses equals because == would
        // compare boxed Integer references. Example: 8.2.0 against 8.10.0 has equal majors and 2 <
        // 10, so the result is true.
        return mMajorVersion < appVersion.mMajorVersion ||
                (mMajorVersion.equals(appVersion.mMajorVersion)
                        && (mMinorVersion < appVersion.mMinorVersion || mMinorVersion.equals(appVersion.mMinorVersion)
                        && (mPatchVersion < appVersion.mPatchVersion)));
    }

    /*
    * returns true if current version is greater than appVersion.
     */
    public boolean isGreaterThan(final SunsetAppVersion appVersion) {
        return mMajorVersion > appVersion.mMajorVersion ||
                (mMajorVersion.equals(appVersion.mMajorVersion)
                        && (mMinorVersion > appVersion.mMinorVersion || mMinorVersion.equals(appVersion.mMinorVersion)
                        && (mPatchVersion > appVersion.mPatchVersion)));
    }

    /*
    * returns true if current version is less than or is equal to appVersion.
     */
    public boolean isLessThanOrEquals(final SunsetAppVersion appVersion) {
        // Equality compares the normalized strings, so versions built from "8.2" and from "8.2.0"
        // count as equal.
        return isLessThan(appVersion) || toString().equals(appVersion.toString());
    }

    /*
    * returns true if current version is greater than or is equal to appVersion.
     */
    public boolean isGreaterThanOrEquals(final SunsetAppVersion appVersion) {
        return isGreaterThan(appVersion) || toString().equals(appVersion.toString());
    }

    @Override
    public String toString() {
        return mMajorVersion + "." + mMinorVersion + "." + mPatchVersion;
    }

}
