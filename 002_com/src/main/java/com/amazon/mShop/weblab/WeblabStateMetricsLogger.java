package com.amazon.mShop.weblab;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class responsible for collecting weblab state information and logging them to PMET
 */
public class WeblabStateMetricsLogger {
    private static final String TAG = "WeblabStateMetricsLogger";

    /**
     * Only the keys are used, and the values are ignored. The list suppresses the per-weblab error
     * lines in debuggable builds. Metrics are still recorded for listed weblabs.
     */
    private final Map<String, Integer> mBeforeInitWeblabWhitelist = new ConcurrentHashMap<String, Integer>();

    {
        mBeforeInitWeblabWhitelist.put("OLD_SCHOOL_LOCALES_ONLY_89619", 1);

        mBeforeInitWeblabWhitelist.put("AEE_SUNRISE_SA_145696", 1);
        mBeforeInitWeblabWhitelist.put("AEE_SUNRISE_EG_145694", 1);

        mBeforeInitWeblabWhitelist.put("MSHOP_ANDROID_DISABLE_APM_70643", 1);

        mBeforeInitWeblabWhitelist.put("APPNAV_ANDROID_PRIME_BENEFITS_PBS_114564", 1);
        mBeforeInitWeblabWhitelist.put("APPNAV_ANDROID_PRIME_BENEFITS_PBS_BETA_116786", 1);
    }

    /**
     * The map is static and shared by all instances. Counts accumulate from logBeforeInitWeblab
     * until recordWeblabUsageBeforeInitMetrics records them and clears the map.
     */
    static final Map<String, Integer> sBeforeInitWeblabCounter = new ConcurrentHashMap<String, Integer>();

    public void logBeforeInitWeblab(final String weblab) {
        incrementCount(sBeforeInitWeblabCounter, weblab);
    }

    /**
     * Increments the given key in the map by 1
     * @param map
     * @param key
     */
    private void incrementCount(final Map<String, Integer> map, final String key) {
        // An absent key starts at 1. For example, three calls for one weblab leave 3.
        synchronized (map) {
            Integer numberOfAccess = map.get(key);
            if (numberOfAccess == null) {
                map.put(key, 1);
            } else {
                map.put(key, ++numberOfAccess);
            }
        }
    }

    /**
     * Records weblab usage BEFORE the weblab system has been fully initialized and available for use.
     * For example, if a weblab is being accessed very early in the application startup at
     * Activity.onCreate then we consider it WeblabBeforeInit violation and logs necessary information.
     *
     * @param weblabDataProvider
     */
    void recordWeblabUsageBeforeInitMetrics(final WeblabDataProvider weblabDataProvider) {

        // Only logging depends on debuggability. Metrics are recorded in every build.
        boolean isDebuggable = isDebuggable(weblabDataProvider);

        if (isDebuggable && !sBeforeInitWeblabCounter.isEmpty()) {
            Log.e(TAG, "Weblab client is not yet initialized when trying to access weblab for the following weblabs!! \n"
                    + sBeforeInitWeblabCounter.toString());

            for (Map.Entry<String, Integer> entry : sBeforeInitWeblabCounter.entrySet()) {
                if (!mBeforeInitWeblabWhitelist.containsKey(entry.getKey())) {
                    Log.e(TAG, entry.getKey() + " is accessed before the initialization of weblab client!!");
                }
            }
        }

        final String appVersion = weblabDataProvider.getAppVersion();
        final Context context = weblabDataProvider.getApplicationContext();
        // With an empty counter, nothing is recorded and the clear has no effect.
        recordWeblabsToPMET(sBeforeInitWeblabCounter, "BeforeInit", appVersion, context);
    }

    /**
     * Determines if the application is debuggable, based on the
     * FLAG_DEBUGGABLE flag of its application info.
     *
     * @return TRUE if debuggable; FALSE otherwise
     */
    boolean isDebuggable(final WeblabDataProvider weblabDataProvider) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags.
        return 0 != (weblabDataProvider.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Records the weblab counts, either to Minerva or as PMET metric events, and clears the map.
     *
     * @param map
     * @param counterName
     * @param appVersion
     * @param context
     */
    private void recordWeblabsToPMET(final Map<String, Integer> map, final String counterName, final String appVersion, final Context context) {
        // enableMinerva is evaluated for each entry, so the migration weblab is triggered once per
        // weblab. An empty map triggers nothing.
        synchronized (map) {
            for (final Map.Entry<String, Integer> entry : map.entrySet()) {
                if (enableMinerva()) {
                    logMinervaMetrics(entry.getKey(), entry.getValue());
                } else {
                    // One event is sent per weblab. For example, weblab "X" counted 3 times with
                    // appVersion "V" gives Weblab "X", AppVersion "V", Weblab:AppVersion "X:V" and
                    // counter "BeforeInit" = 3.
                    new MetricEventRecorder(context).metricClass("Weblab", entry.getKey()).metricClass("AppVersion", appVersion)
                            .metricClass("Weblab:AppVersion", entry.getKey() + ":" + appVersion).incrementCounter(counterName, entry.getValue()).record();
                }
            }
            // Clearing makes the next flush report only accesses made after this one.
            map.clear();
        }
    }

    private void logMinervaMetrics(final String weblabCounterName, final Integer weblabAccessCount) {

        MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);

        MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent("0qb7yvg8", "focy/2/03330400");
        // The Integer count is widened into the long field.
        metricEvent.addLong("count", weblabAccessCount.intValue());
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        metricEvent.addString("Weblab", weblabCounterName);

        minervaWrapperService.recordMetricEvent(metricEvent);
    }


    private boolean enableMinerva() {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        return "T2".equals(weblabService.getTreatmentWithTrigger("MSHOP_MSHOPANDROIDWEBLAB_MINERVA_MIGRATION_646648", "C"));
    }

    /**
     * Inner class for Metric event recording
     *
     */
    protected static class MetricEventRecorder {

        private final MetricsFactory mMetricsFactory;
        private final MetricEvent mMetricEvent;

        /**
         * Each recorder owns a single event, so a new recorder is needed for every record call.
         */
        MetricEventRecorder(final Context context) {
            mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
            mMetricEvent = mMetricsFactory.createConcurrentMetricEvent("TorriFenPhoneApp", "TorriFenWeblab");
        }

        /**
         * @param counterName
         * @param count
         * @return The MetricEventRecorder instance with the specified counter.
         */
        MetricEventRecorder incrementCounter(final String counterName, final Integer count) {
            mMetricEvent.incrementCounter(counterName, count.intValue());
            return this;
        }

        /**
         * @param metricClassType
         * @param metricValue
         * @return The MetricEventRecorder instance with the specified metric class.
         */
        MetricEventRecorder metricClass(final String metricClassType, final String metricValue) {
            mMetricEvent.addString(metricClassType, metricValue);
            return this;
        }

        /**
         * Records the MetricEvent recorded in this MetricEventRecorder.
         */
        public void record() {
            mMetricsFactory.record(mMetricEvent);
        }

    }
}
