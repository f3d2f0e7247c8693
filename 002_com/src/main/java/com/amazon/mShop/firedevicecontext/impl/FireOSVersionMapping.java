package com.amazon.mShop.firedevicecontext.impl;

/**
 *  The Base Fire OS version mapping to the Android API level.
 *  Sample usage:
 *  int androidAPILevel = android.os.Build.VERSION.SDK_INT;
 *  int fireOSVersion = FireOSVersionMapping.getFireOSVersionByAndroidAPILevel(androidAPILevel)
 *  .getFireOSVersion();
 */
enum FireOSVersionMapping {
    /**
     * Each entry pairs a Fire OS version with exactly one API level. Levels between or beyond
     * entries, such as 18 or 23, map to nothing.
     */
    VERSION_1(1, 10),
    VERSION_2(2, 15),
    VERSION_3(3, 17),
    VERSION_4(4, 19),
    VERSION_5(5, 22);

    private int mFireOSVersion;
    private int mMatchingAndroidAPILevel;

    FireOSVersionMapping(int fireOSVersion, int matchingAndroidAPILevel) {
        mFireOSVersion =  fireOSVersion;
        mMatchingAndroidAPILevel = matchingAndroidAPILevel;
    }

    /**
     * Returns the Fire OS version #.
     */
    public int getFireOSVersion() {
        return mFireOSVersion;
    }

    /**
     * Exact match only; returns null for any unlisted level.
     */
    static FireOSVersionMapping getFireOSVersionByAndroidAPILevel(int androidAPILevel) {
        for (FireOSVersionMapping version : FireOSVersionMapping.values()) {
            if (version.mMatchingAndroidAPILevel == androidAPILevel) {
                return version;
            }
        }
        return null;
    }
}
