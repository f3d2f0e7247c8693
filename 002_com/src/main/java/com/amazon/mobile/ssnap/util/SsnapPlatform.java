package com.amazon.mobile.ssnap.util;

import com.facebook.react.modules.systeminfo.ReactNativeVersion;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reports fixed platform facts. The SSNAP version returned here keys the loadability result that
 * Availability stores.
 */
@Singleton
public class SsnapPlatform {
    private static final String APP_NAME = "mshop";
    static final String MAJOR = "major";
    static final String MINOR = "minor";
    static final String PATCH = "patch";

    private static final int SSNAP_API_VERSION = 7;

    @Inject
    public SsnapPlatform() {
    }

    /**
     * Get version of react-native.
     *
     * @return major.minor.patch version string
     */
    public String getReactNativeVersion() {
        Map<String, Object> reactVersion = ReactNativeVersion.VERSION;

        String major = String.valueOf(reactVersion.get(MAJOR));
        String minor = String.valueOf(reactVersion.get(MINOR));
        String patch = String.valueOf(reactVersion.get(PATCH));
        return String.format("%s.%s.%s", major, minor, patch);
    }

    /**
     * Get name of the app.
     *
     * @return lower case application name
     */
    public String getApplicationName() {
        return APP_NAME;
    }

    /**
     * Get SSNAP version in current app.
     *
     * @return SSNAP version
     */
    public int getSsnapVersion() {
        return SSNAP_API_VERSION;
    }
}
