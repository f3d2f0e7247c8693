/*
 * Sends app-navigation click and impression events to the Nexus metrics client through a lazily
 * created singleton. The click and impression methods stamp the metric type and then call
 * logMetricsEvent. When a Nexus client exists and has logging enabled, logMetricsEvent refreshes
 * the accessed-weblab lists, adds version, platform, device id and those lists to the event, and
 * logs it as an APPNAV_EVENT. The weblab name and treatment lists are static, so every caller
 * shares them, and they are replaced as whole new lists rather than edited in place.
 */
package com.amazon.mShop.actionBar;

import android.util.Log;

import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams;
import com.amazon.mShop.metrics.nexus.api.NexusClient;
import com.amazon.mShop.metrics.nexus.messages.NexusMessageType;
import com.amazon.mShop.metrics.nexus.utils.NexusProviderUtil;
import com.amazon.mShop.weblab.AccessTrackingWeblab;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("PMD.AccessorMethodGeneration")
public class AppChromeNexusMetricsLogger implements ChromeNexusMetricsLoggerParams {
    private static final String TAG = "AppChromeNexusMetricsLogger";
    /**
     * This version number is written into every event and printed in the debug line.
     */
    private static final int NEXUS_METRICS_VERSION = 4;
    /**
     * These lists are parallel: entry i of the names matches entry i of the treatments. Both start
     * empty and are replaced together by setWeblabData.
     */
    private static List<String> weblabNames = new ArrayList<String>();
    private static List<String> weblabTreatments = new ArrayList<String>();

    private AppChromeNexusMetricsLogger() {}

    private static class AppChromeNexusMetricsLoggerHolder {
        private static final AppChromeNexusMetricsLogger INSTANCE = new AppChromeNexusMetricsLogger();
    }

    public static AppChromeNexusMetricsLogger getInstance() {
        return AppChromeNexusMetricsLoggerHolder.INSTANCE;
    }

    /**
     * The passed event is changed in place, first by the metric type and then by the common fields
     * added in logMetricsEvent.
     */
    public void logMetricsEventClick(AppChromeNexusMetricEvent event) {
        event.putStringMetric(AppNavEventField.METRIC_TYPE, MetricType.CLICK.name());
        logMetricsEvent(event);
    }

    public void logMetricsEventImpression(AppChromeNexusMetricEvent event) {
        event.putStringMetric(AppNavEventField.METRIC_TYPE, MetricType.IMPRESSION.name());
        logMetricsEvent(event);
    }

    /**
     * Takes the text after the last underscore. For example, "A_B_42" gives "42", while "AB" (no
     * underscore) and "AB_" (nothing after it) both give null.
     */
    private String getWeblabId(String weblabKey) {
        final int endIndex = weblabKey.lastIndexOf('_');
        if (endIndex < 0 || endIndex >= weblabKey.length() - 1) {
            return null;
        }

        return weblabKey.substring(endIndex + 1);
    }

    private void setWeblabData() {
        // When isCurrent returns true for this tag, the previous lists are kept and no rebuild
        // happens.
        if (AccessTrackingWeblab.isCurrent(TAG)) {
            return;
        }

        Map<String, String> weblabsMap = AccessTrackingWeblab.getAccessedWeblabs(TAG);

        Set<Map.Entry<String, String>> weblabs = weblabsMap.entrySet();
        // The lists are sized to the map, but keys without an id are skipped, so they can end up
        // shorter than the map.
        List<String> newWeblabNames = new ArrayList<String>(weblabs.size());
        List<String> newWeblabTreatments = new ArrayList<String>(weblabs.size());

        for (Map.Entry<String, String> weblabEntry : weblabs) {
            String weblabId = getWeblabId(weblabEntry.getKey());
            if (weblabId == null) {
                continue;
            }
            newWeblabNames.add(weblabId);
            newWeblabTreatments.add(weblabEntry.getValue());
        }
        // Both lists are built completely before being assigned, so a reader never sees a
        // half-filled list.
        weblabNames = newWeblabNames;
        weblabTreatments = newWeblabTreatments;

        Log.d(TAG, "Appnav Nexus metrics updated weblabs, size=" + weblabNames.size());
    }

    private String getLogString (AppChromeNexusMetricEvent event) {
        String categoryId = event.getIndividualString(AppNavEventField.CATEGORY_ID);
        String itemId = event.getIndividualString(AppNavEventField.ITEM_ID);
        String metricType = event.getIndividualString(AppNavEventField.METRIC_TYPE);
        String position = event.getIndividualString(AppNavEventField.POSITION);
        String duration = event.getIndividualString(AppNavEventField.DURATION);
        String requestId = event.getIndividualString(AppNavEventField.REQUEST_ID);

        // Locale.US keeps the number formatting fixed; any field the event lacks is passed through
        // as returned by getIndividualString.
        return String.format(Locale.US, "Nexus metrics v%d recorded for %s::%s::%s::%s::%s::%s",
                NEXUS_METRICS_VERSION, categoryId, itemId, metricType,
                position, duration, requestId);
    }

    public void logMetricsEvent(AppChromeNexusMetricEvent event) {
        try {
            Optional<NexusClient> nexusClient = NexusProviderUtil.getOptionalNexusClientInstance();
            // Without a client, or with logging disabled, the event is dropped and only a debug
            // line is written.
            if (nexusClient.isPresent() && nexusClient.get().isLoggingEnabled()) {
                // Weblab data is refreshed only on this path, so the shared lists can be stale
                // while logging is off.
                setWeblabData();
                event.putStringMetric(AppNavEventField.METRICS_VERSION, Integer.toString(NEXUS_METRICS_VERSION));
                event.putStringMetric(AppNavEventField.PLATFORM_TYPE, "ANDROID");
              
                String deviceId = ShopKitProvider.getService(DeviceInformation.class).getDeviceId();
              
                event.putStringMetric(AppNavEventField.DEVICE_ID, deviceId);
                event.putArrayMetric(AppNavEventField.EXPERIMENTS, weblabNames);
                event.putArrayMetric(AppNavEventField.TREATMENTS, weblabTreatments);
                // The event is serialized only after every common field has been added to it.
                nexusClient.get().logMetric(NexusMessageType.APPNAV_EVENT, event.getEvent());

                Log.d(TAG, getLogString(event));
            } else {
                Log.d(TAG, "Global Nexus metrics logging DISABLED");
            }
        } catch (RuntimeException re) {
            // Runtime exceptions reach the caller unchanged; only checked exceptions are logged
            // and swallowed.
            throw re;
        } catch (Exception e) {
            Log.e(TAG, "logMetricsEvent() failed due to exception: " + e.getMessage());
        }
    }
}
