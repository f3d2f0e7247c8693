/*
 * Supplies the app name, version, staged config source, flavor, OS version and marketplace that
 * metric publishers attach to events. Values read from the running app are computed on first use
 * and cached in static fields. A value already set on an event takes priority and is shortened or
 * mapped without caching. A failed lookup is logged, reported to crash detection when it exists,
 * and answered with a placeholder such as UnknownApp that is usually not cached, so a later call
 * tries again.
 */
package com.amazon.mobile.kam.publisher;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.kam.R;
import com.amazon.mobile.kam.event.BaseMetricEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Metric helper, helps fetch the basic metrics across various Amazon services
 */
class MetricHelper {
    /**
     * These static caches are filled on the first successful lookup and shared by all callers for
     * the process lifetime.
     */
    private static String appName;
    private static String appVersion;
    private static String stagedConfigSource;
    private static String flavorName;
    private static String osVersion;
    /**
     * DEFAULT is reported as Prod, and any name that is not a key here maps to null.
     */
    static Map<String, String> sourceFormat = ImmutableMap.of("GAMMA", "Gamma", "PROD", "Prod", "DEFAULT", "Prod");

    private static final String TAG = MetricHelper.class.getSimpleName();

    static String getAppName() {
        if(appName == null) {
            try {
                appName = ShopKitProvider.getService(ApplicationInformation.class).getApplicationName();
            } catch (final Throwable t) {
                Log.e(TAG, "Cannot get Application Name", t);
                logCaughtException(t);
                return "UnknownApp";
            }
        }
        return appName;
    }

    static String getAppVersion(@NonNull final BaseMetricEvent event) {
        if (!Util.isEmpty(event.getAppVersion())) {
            return getShortAppVersion(event.getAppVersion());
        }

        if(appVersion == null){
            try {
                appVersion = getShortAppVersion(ShopKitProvider.getService(ApplicationInformation.class).getVersionName());
            } catch (final Throwable t) {
                Log.e(TAG, "Cannot get Application Version", t);
                logCaughtException(t);
                return "UnknownVersion";
            }
        }
        return appVersion;
    }

    static String getStagedConfigSource(@NonNull final BaseMetricEvent event) {
        if (!Util.isEmpty(event.getStagedConfigSource())) {
            // An event-supplied source outside the sourceFormat keys returns null.
            return sourceFormat.get(event.getStagedConfigSource());
        }

        if(stagedConfigSource == null) {
            try {
                Enum source = ShopKitProvider.getService(RuntimeConfigService.class).getStagedConfigSource();
                // An unmapped name leaves the cache null, so the service is queried again on the
                // next call.
                stagedConfigSource = sourceFormat.get(source.toString());
            } catch (final Throwable t) {
                Log.e(TAG, "Cannot get remote config", t);
                logCaughtException(t);
                return "UnknownRemoteConfig";
            }
        }
        return stagedConfigSource;
    }

    static String getFlavorName() {
        if (flavorName == null) {
            try {
                flavorName = getAppContext().getResources().getString(R.string.flavor_name);
                // An empty resource string is replaced by UnknownFlavor and cached, whereas the
                // exception path below returns it without caching.
                if (Util.isEmpty(flavorName)) {
                    Log.e(TAG, "Cannot get Flavor name");
                    flavorName = "UnknownFlavor";
                }
            } catch (final Throwable t) {
                Log.e(TAG, "Cannot get flavor name", t);
                logCaughtException(t);
                return "UnknownFlavor";
            }
        }
        return flavorName;
    }

    /**
     * Example: "13.0.1" shortens to "13.0", while "12" has no minor part, fails the pattern and is
     * returned whole.
     */
    static String getOsVersion(@NonNull final BaseMetricEvent event) {
        if (!Util.isEmpty(event.getOsVersion())) {
            return getShortOsVersion(event.getOsVersion());
        }

        if (osVersion == null) {
            final String fullOsVersion = Build.VERSION.RELEASE;
            // Returns UnknownOS without caching, so the next call reads Build again.
            if (Util.isEmpty(fullOsVersion)) {
                Log.e(TAG, "Cannot get OS Version");
                return "UnknownOS";
            }
            osVersion = getShortOsVersion(fullOsVersion);
        }
        return osVersion;
    }

    /**
     * Prefers the localization service's current marketplace, and otherwise reads the locally
     * stored marketplace key, which may be null. Nothing is cached. A failure, such as a null
     * context from getAppContext, returns UnknownMarketplace.
     */
    static String getMarketplaceID() {
        try {
            String marketplace = null;
            final Localization localization = ShopKitProvider.getServiceOrNull(Localization.class);
            if (localization != null && localization.getCurrentMarketplace() != null) {
                marketplace = localization.getCurrentMarketplace().getObfuscatedId();
            } else {
                final Context context = getAppContext();
                marketplace =  context.
                        getSharedPreferences("Localization", Context.MODE_PRIVATE).
                        getString("LocalMarketplaceKey", null);
            }
            return marketplace;
        } catch (final Throwable t) {
            Log.e(TAG, "Cannot get marketplace ID", t);
            logCaughtException(t);
            return "UnknownMarketplace";
        }
    }

    /**
     * Returns null when the context service cannot be obtained; callers rely on their own catch
     * blocks for the failure that follows.
     */
    private static Context getAppContext() {
        try {
            final ContextService contextService = ShopKitProvider.getService(ContextService.class);
            return contextService.getAppContext();
        } catch (final Throwable t) {
            Log.e(TAG, "Cannot get App Context", t);
            logCaughtException(t);
        }
        return null;
    }

    private static String getShortAppVersion(final String fullAppVersion) {
        final Pattern shortAppVerPattern = Pattern.compile("^((\\d+\\.\\d+\\.\\d+)\\.(\\d+))");
        final Matcher matcher = shortAppVerPattern.matcher(fullAppVersion);
        if (matcher.find()) {
            return matcher.group(2);
        }
        return "UnknownVersion";
    }

    private static String getShortOsVersion(final String fullOsVersion) {
        final Pattern shortOsVerPattern = Pattern.compile("^((\\d+\\.\\d+)(?:\\.\\d+)*)");
        final Matcher matcher = shortOsVerPattern.matcher(fullOsVersion);
        if (matcher.find()) {
            return matcher.group(2);
        }
        // If short version matching fails, return back the full OS string
        return fullOsVersion;
    }

    /**
     * Reports a handled exception only when a crash detection helper instance exists.
     */
    private static void logCaughtException(final Throwable t) {
        if (CrashDetectionHelper.getInstance() != null)
            CrashDetectionHelper.getInstance().caughtException(t);
    }
}
