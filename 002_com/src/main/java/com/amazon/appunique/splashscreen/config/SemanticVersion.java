/*
 * Holds a major.minor.patch triple parsed from a config version string and checks it against one
 * major version shared by all instances. The shared major stays 0 until SplashConfigParser's
 * static initializer sets it to 1, and while it is 0 isCompatible is false for every version. Any
 * parse failure returns INVALID_VERSION, whose major of 0 never equals a nonzero shared major.
 */
package com.amazon.appunique.splashscreen.config;

import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;

public class SemanticVersion {
    public static final SemanticVersion INVALID_VERSION = new SemanticVersion(0, 0, 0);
    private static int compatibleMajorVersion = 0; // Will be set when JSON configuration is supported.

    public final int majorVersion;
    public final int minorVersion;
    public final int patchVersion;

    private SemanticVersion(int majorVersion, int minorVersion, int patchVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.patchVersion = patchVersion;
    }

    /**
     * Only the major number is compared: with the shared major at 1, "1.7.2" is compatible and
     * "2.0.0" is not.
     */
    public boolean isCompatible() {
        if (compatibleMajorVersion != 0) {
            return compatibleMajorVersion == majorVersion;
        }
        return false; // no compatible major version has been set
    }

    static void setCompatibleMajorVersion(int majorVersion) {
        compatibleMajorVersion = majorVersion;
    }

    public static SemanticVersion parse(String version) {
        if (version != null) {
            String[] split = version.split("\\.");
            if (split.length == 3) {
                try {
                    return new SemanticVersion(Integer.parseInt(split[0]),
                            Integer.parseInt(split[1]),
                            Integer.parseInt(split[2])
                    );
                } catch (NumberFormatException e) {
                    ShopKitProvider.getService(AppXLogMetrics.class).logRefMarker("auni_splash_config_version_parse_error");
                }
            } else {
                ShopKitProvider.getService(AppXLogMetrics.class).logRefMarker("auni_splash_config_version_format_error");
            }
        }

        // Every failure path reaches this line. A null string logs only this marker, while a wrong
        // part count or a non-numeric part logs its own marker first.
        ShopKitProvider.getService(AppXLogMetrics.class).logRefMarker("auni_splash_config_version_mismatch_error");
        return INVALID_VERSION; // Will be incompatible for all json config versions
    }
}
