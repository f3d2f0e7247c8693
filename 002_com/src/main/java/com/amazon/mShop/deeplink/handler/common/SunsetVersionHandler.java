/*
 * One handler of the deep link chain. It returns its input unchanged when no sunset versions are
 * configured or the app's own version cannot be parsed. Otherwise it compares the app version with
 * each configured version in turn. The first one that the app is at or below bounces the link with
 * CLIENT_VERSION_DEPRECATED.
 */
package com.amazon.mShop.deeplink.handler.common;

import com.amazon.core.services.applicationinformation.AppInfoNotFoundException;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.config.model.DeeplinkConfigSunsetVersion;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.platform.service.ShopKitProvider;

import java.util.List;

/**
 * Bounces back every deep link while the app's version is sunset: at or below a sunset version of
 * the config. Versions that cannot be read are counted and do not bounce.
 */
public class SunsetVersionHandler implements DeepLinkHandler {

    private final DeeplinkConfig mConfig;

    public SunsetVersionHandler(final DeeplinkConfig config) {
        mConfig = config;
    }

    @Override
    public DeepLinkResult process(final DeepLinkResult result, final DeepLinkTelemetry telemetry) {
        final List<DeeplinkConfigSunsetVersion> sunsetVersions = mConfig.getSunsetVersions();
        // A null or empty list means no version is sunset.
        if (sunsetVersions == null || sunsetVersions.isEmpty()) {
            return result;
        }
        final VersionNumber appVersion;
        try {
            // When the version name is missing or does not parse, one counter is raised and the
            // link is shown.
            appVersion = VersionNumber.parse(ShopKitProvider.getService(ApplicationInformation.class).getVersionName());
        } catch (AppInfoNotFoundException | IllegalArgumentException e) {
            telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.AppVersionNotRecognized);
            return result;
        }
        // Entries are checked in config order; an entry that does not parse raises its counter and
        // is skipped, so the others still apply.
        for (DeeplinkConfigSunsetVersion sunsetVersion : sunsetVersions) {
            final VersionNumber version;
            try {
                version = VersionNumber.parse(sunsetVersion.getVersion());
            } catch (IllegalArgumentException e) {
                telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.SunsetVersionNotRecognized);
                continue;
            }
            // For example, app 20.1.0 against sunset 20.1.0 compares as 0 and bounces; app 20.2.0
            // compares above it and moves on to the next entry.
            if (appVersion.compareTo(version) <= 0) {
                telemetry.trace(this, "App version is sunset: " + sunsetVersion.getVersion());
                // The reason id is the version string as configured, not the parsed form.
                return DeepLinkResult.noDeepLink(result.getDeeplink(), DeepLinkBounceBackReason.CLIENT_VERSION_DEPRECATED,
                        sunsetVersion.getVersion());
            }
        }
        return result;
    }
}
