/*
 * Builds and records counter metrics for app events. A caller gets an event from
 * createDcmMetricEvent and hands it to logMetricEvent, which attaches client, OS and marketplace
 * strings, adds one counter for the metric name plus one per dimension, then records the event.
 * Dimension values come from lazy getters that prefer values carried by the event; otherwise they
 * query platform services and cache the result in instance fields. Lookup failures fall back to
 * fixed "Unknown" labels and are themselves recorded as separate counters through
 * logExceptionMetrics, which needs the metrics factory to be assigned first.
 */
package com.amazon.mobile.kam.publisher;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.crm.CrashRecoveryModule;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.kam.R;
import com.amazon.mobile.kam.api.EventType;
import com.amazon.mobile.kam.event.BaseMetricEvent;
import com.amazon.mobile.kam.event.DcmMetricEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses the DCM Metrics service to publish various app metrics under a unified namespace and 
 * dimensions.
 */
public class DcmMetricPublisher {

    // setup for DCM
    private static final Map<String, String> APP_NAME_PREFIXES = ImmutableMap.<String, String> builder()
            .put("amazonbeta", "AmazonBeta")
            .put("amazon", "Amazon")
            .put("windowshop", "WindowShop")
            .put("animal", "WindowShop")
            .build();
    private static final String TAG = DcmMetricPublisher.class.getSimpleName();
    /**
     * Maps the runtime config's staged source name to its dimension label, with DEFAULT reported
     * as Prod.
     */
    Map<String, String> sourceFormat = ImmutableMap.<String, String> of("GAMMA","Gamma","PROD","Prod","DEFAULT","Prod");
    
    private MetricsFactory dcmMetricsFactory;
    private Context mContext;

    // cached values
    private String appName;
    /**
     * Each cache starts null and is filled by its getter; values carried by the event bypass these
     * caches and are never stored here.
     */
    private String appVersion;
    private String fullOsName;
    private String osVersion;
    private String stagedConfigSource;
    private String flavorName;

    /**
     * The metrics factory is assigned before any step that can fail, because the catch blocks
     * report through logExceptionMetrics. A failed weblab lookup leaves treatment null, which
     * counts as not T1.
     */
    public DcmMetricPublisher() {
        dcmMetricsFactory = AndroidMetricsFactoryImpl.getInstance(getAppContext());

        /* When the weblab treatment is T1, the application information service is queried
        * once up front. */
        String treatment = null;
        try {
            treatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithoutTrigger("MSF_FIX_APP_START_LOSS_364944", "C");
        } catch (Throwable t) {
            Log.e(TAG, "Exception caught while fetching weblab treatment: ", t);
            logExceptionMetrics(TAG + ":Exception in getTreatment:" + t.getMessage());
        }
        if ("T1".equals(treatment)) {
            try {
                String applicationId = ShopKitProvider.getService(ApplicationInformation.class).getApplicationId();
                Log.d(TAG, "Application ID: " + applicationId);
            } catch (Throwable t) {
                Log.e(TAG, "Exception caught while fetching Application ID: ", t);
                logExceptionMetrics(TAG + ":Exception in getApplicationId:" + t.getMessage());
                CrashDetectionHelper.getInstance().caughtException(t);
            }
        }
    }

    /**
     * Returns null instead of building an event, because the event constructor switches on the
     * type; every event shares one key and source.
     */
    public DcmMetricEvent createDcmMetricEvent(EventType type) {
        if (type == null) {
            Log.d(TAG, "Trying to log null event");
            return null;
        }
        return new DcmMetricEvent(type, dcmMetricsFactory, "KnowAppMetrics", "DcmMetricPublisher");
    }

    /**
     * Anything that is not a DcmMetricEvent, null included, is logged and dropped without
     * recording.
     */
    public void logMetricEvent(BaseMetricEvent event) {
        if (!(event instanceof DcmMetricEvent)) {
            Log.e(TAG, "Trying to log invalid event");
            return;
        }
        DcmMetricEvent dcmMetricEvent = (DcmMetricEvent) event;
        // If any step throws, the remaining attributes and counters are skipped and the failure
        // becomes its own counter, but the finally block still records the event with whatever it
        // already holds.
        try {
            dcmMetricEvent.getMetricEvent().addString("ClientProgram", getClientProgram(dcmMetricEvent));
            dcmMetricEvent.getMetricEvent().addString("systemVersion", getFullOsName(dcmMetricEvent));
            dcmMetricEvent.getMetricEvent().addString("MarketplaceID", getMarketplaceID());
            addCount(dcmMetricEvent);
        } catch (Throwable t) {
            Log.e(TAG, "Exception caught while logging metrics: ", t);
            logExceptionMetrics(TAG + ":Exception in logging metrics:" + t.getMessage());
        } finally {
            dcmMetricsFactory.record(dcmMetricEvent.getMetricEvent(), dcmMetricEvent.getPriority(), dcmMetricEvent.getChannel());
        }
    }

    /**
     * For metric name M this adds M/ALL and then M/ followed by each dimension, such as
     * M/platform/Android, each with a count of 1.0.
     */
    private void addCount(DcmMetricEvent publishableEvent) {
        publishableEvent.getMetricEvent().addCounter(publishableEvent.getMetricName() + "/ALL", 1.0);

        for (String dimension : getDimensionMatrix(publishableEvent)) {
            publishableEvent.getMetricEvent().addCounter(publishableEvent.getMetricName() + "/" + dimension, 1.0);
        }

    }

    /**
     * Gets a set of strings with possible combinations of app/os/flavor/platform.
     */
    private Set<String> getDimensionMatrix(DcmMetricEvent publishableEvent) {
        ImmutableSet.Builder<String> builder = ImmutableSet.builder();
        builder.add("client/" + getClientProgram(publishableEvent));
        builder.add("platform/" + getPlatformName());
        builder.add("platformapp/" + getPlatformName() + "/" + getAppName());
        builder.add("os/" + getOsVersion(publishableEvent));
        // With OS Android_12 and both app lookups failing, this gives
        // osclient/Android_12/UnknownApp-UnknownVersion.
        builder.add("osclient/" + getOsVersion(publishableEvent) + "/" + getAppName() + "-" + getAppVersion(publishableEvent));
        builder.add("flavor/" + getFlavorName());
        // The remoteconfig dimension is added only for the CRASH type itself, not subtypes such as
        // ACTIVE_CRASH, and only while isCRMv2Enabled returns true.
        if (CrashRecoveryModule.getInstance().isCRMv2Enabled()) {
            if (publishableEvent.getType() == EventType.CRASH) {
                builder.add("remoteconfig/" + getStagedConfigSource(publishableEvent));
            }
        }
        return builder.build();
    }

    /**
     * Only a successful lookup is cached. On failure null is returned, so callers such as
     * getMarketplaceID and getFlavorName throw into their own catch blocks and use their
     * fallbacks.
     */
    private Context getAppContext() {
        if (mContext == null) {
            try {
                mContext = ShopKitProvider.getService(ContextService.class).getAppContext();
            } catch (Throwable t) {
                Log.e(TAG, "Cannot get App Context");
            }
        }
        return mContext;
    }

    /**
     * Prefers the Localization service's current marketplace; if the service or its marketplace is
     * absent, it reads LocalMarketplaceKey from shared preferences, which gives null when unset.
     * Only a thrown exception leads to UnknownMarketplace.
     */
    private String getMarketplaceID() {
        try {
            Localization shopKitLocalization = ShopKitProvider.getServiceOrNull(Localization.class);
            if (shopKitLocalization == null || shopKitLocalization.getCurrentMarketplace() == null) {
                return getAppContext().getSharedPreferences("Localization", Context.MODE_PRIVATE).getString("LocalMarketplaceKey", null);
            } else {
                return shopKitLocalization.getCurrentMarketplace().getObfuscatedId();
            }
        } catch(Throwable t){
            logExceptionMetrics(TAG + ":Exception in getMarketplaceID:" + t.getMessage());
            CrashDetectionHelper.getInstance().caughtException(t);
            Log.e(TAG, "Cannot get marketplace ID");
        }
        return "UnknownMarketplace";
    }

    /**
     * Compares the lower-cased name against the keys in the map's insertion order. The order
     * matters because the first key starts with the second, so checking them the other way round
     * would give the shorter key's label. Only a match is cached; an empty name, no match or an
     * exception returns UnknownApp and is retried on the next call.
     */
    private String getAppName() {
        if (appName == null) {
            try {
                String appFullName = ShopKitProvider.getService(ApplicationInformation.class).getApplicationName();
                if (!Util.isEmpty(appFullName)) {
                    appFullName = appFullName.toLowerCase(Locale.ROOT);
                    for (Map.Entry<String, String> nameEntry : APP_NAME_PREFIXES.entrySet()) {
                        if (appFullName.startsWith(nameEntry.getKey())) {
                            appName = nameEntry.getValue();
                            return appName;
                        }
                    }
                }
            } catch (Throwable t) {
                logExceptionMetrics(TAG + ":Exception in getAppName:" + t.getMessage());
            }
            Log.e(TAG, "Cannot get Application Name");
            return "UnknownApp";
        }
        return appName;
    }
    
    /**
     * A non-empty version on the event is returned uncached. An empty service result or an
     * exception resets the cache to null, so the next call queries again.
     */
    private String getAppVersion(DcmMetricEvent publishableEvent) {
        if (!Util.isEmpty(publishableEvent.getAppVersion())) {
            return publishableEvent.getAppVersion();
        }
        if (appVersion == null) {
            try {
                appVersion = ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
                if (!(Util.isEmpty(appVersion))) {
                    return appVersion;
                }
            } catch (Throwable t) {
                logExceptionMetrics(TAG + ":Exception in getAppVersion:" + t.getMessage());
            }
            Log.e(TAG, "Cannot get Application Version");
            appVersion = null;
            return "UnknownVersion";
        }
        return appVersion;
    }

    /**
     * An OS version on the event is prefixed and truncated but not cached. An empty
     * Build.VERSION.RELEASE returns UnknownOS without caching.
     */
    private String getFullOsName(DcmMetricEvent publishableEvent) {
        if (!Util.isEmpty(publishableEvent.getOsVersion())) {
            return truncateOsName("Android_" + publishableEvent.getOsVersion());
        }
        if (fullOsName == null) {
            String osVersionName;
            osVersionName = Build.VERSION.RELEASE;
            if (Util.isEmpty(osVersionName)) {
                Log.e(TAG, "Cannot get OS Version");
                return "UnknownOS";
            }
            fullOsName = truncateOsName("Android_" + osVersionName);
        }
        return fullOsName;
    }

    /**
     * Works from the full name, so any 18-character cut has already happened; UnknownOS passes
     * through uncached.
     */
    private String getOsVersion(DcmMetricEvent publishableEvent) {
        if (!Util.isEmpty(publishableEvent.getOsVersion())) {
            return getShortOsName(getFullOsName(publishableEvent));
        }
        if (osVersion == null) {
            String osFullName = getFullOsName(publishableEvent);
            if (osFullName.equals("UnknownOS")) {
                return "UnknownOS";
            }
            osVersion = getShortOsName(osFullName);
        }
        return osVersion;
    }

    /**
     * For example, a staged source named GAMMA is cached as Gamma. An exception returns
     * UnknownRemoteConfig without caching, so later calls retry.
     */
    private String getStagedConfigSource(DcmMetricEvent publishableEvent) {
        if (!Util.isEmpty(publishableEvent.getStagedConfigSource())) {
            return sourceFormat.get(publishableEvent.getStagedConfigSource());
        }
        if (stagedConfigSource == null) {
            try {
                Enum rtcStagedConfigSource = ShopKitProvider.getService(RuntimeConfigService.class).getStagedConfigSource();
                stagedConfigSource = sourceFormat.get(rtcStagedConfigSource.toString());
                return stagedConfigSource;
            } catch (Throwable t) {
                logExceptionMetrics(TAG + ":Exception in getStagedConfigSource:" + t.getMessage());
                Log.e(TAG, "Cannot get remote config");
                return "UnknownRemoteConfig";
            }
        }

        return stagedConfigSource;
    }

    /**
     * An empty resource string caches UnknownFlavor so the resource isn't read again, while an
     * exception returns UnknownFlavor uncached.
     */
    private String getFlavorName() {
        if (flavorName == null) {
            try {
                flavorName =  getAppContext().getResources().getString(R.string.flavor_name);
                if (!Util.isEmpty(flavorName)) {
                    return flavorName;
                }
            } catch (Throwable t) {
                logExceptionMetrics(TAG + ":Exception in getFlavorName:" + t.getMessage());
                return "UnknownFlavor";
            }
            Log.e(TAG, "Cannot get Flavor name");
            flavorName = "UnknownFlavor";
        }

        return flavorName;
    }

    /**
     * Serves both as the ClientProgram string and as the client/ dimension.
     */
    private String getClientProgram(DcmMetricEvent publishableEvent) {
        return getPlatformName() + "/" + getAppName() + "-" + getAppVersion(publishableEvent);
    }

    /**
     * Package-level helper that records a single counter for an exception message.
     */
    void logExceptionMetrics(String exceptionMetric) {
        // Records a standalone event at once, separate from any event being logged.
        if (exceptionMetric == null) {
            Log.d(TAG, "Trying to log null exception metric");
            return;
        }
        MetricEvent event = dcmMetricsFactory.createMetricEvent("KnowAppMetrics", "DcmMetricPublisher");
        event.addCounter(cleanMetric(exceptionMetric), 1.0);
        dcmMetricsFactory.record(event);
    }

    /**
     * Android_ takes 8 characters, which leaves 10 for the version.
     */
    private String truncateOsName (String osName) {
        if (osName.length() > 18)
            return osName.substring(0, 18);
        return osName;
    }

    //Truncates an Android OS version to eliminate any patch version
  //   Android_4.1.1 -> Android_4.1
  //   Android_2.1 -> Android_2.1
  //   Android_10 -> Android_10
    private String getShortOsName (String osName){
        
        // The version part needs at least major.minor, so Android_10 fails to match and is
        // returned as is; group 3 keeps only the first two numbers.
        Pattern pattern = Pattern.compile("^(\\D+)((\\d+\\.\\d+)(?:\\.\\d+)*)");
        Matcher matcher = pattern.matcher(osName);
        if (matcher.find()){
            return matcher.group(1)+matcher.group(3);
        }
        return osName;
    }
    
    /**
     * For example, "T:Exception in x:bad!" becomes "T:Exception_in_x:bad@", since only letters,
     * digits, underscore and the characters / : . @ - survive.
     */
    static String cleanMetric(String metricName) {
        if (null == metricName) {
            return null;
        }
        if (metricName.length() > 300) {
            metricName = metricName.substring(0, 300);
        }
        return metricName.replaceAll(" ", "_").replaceAll("[^\\w/:.@-]", "@");
    }
    
    private String getPlatformName() {
        return "Android";
    }
}
