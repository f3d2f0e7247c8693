package com.amazon.identity.auth.device.metric;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.identity.auth.device.metric.minerva.client.FireOSPlatformMinervaClient;
import com.amazon.identity.auth.device.metric.minerva.client.ThirdPartyPlatformMinervaClient;
import com.amazon.identity.auth.device.metric.minerva.types.MinervaMetricEvent;
import com.amazon.identity.auth.device.metric.minerva.types.SchemaConfig;
import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * This class helps to init Metric client and initiate Metric recorders
 */
public final class MetricsHelper {
    /**
     * Holds only the application context set by init; until init runs, every builder falls back to
     * logging and no client is initialized.
     */
    private static Context sContext;
    /**
     * Null means not yet checked; once set, the cached answer is returned without checking again.
     */
    private static volatile Boolean sSupportsFireOSMinervaMetrics;
    private static volatile Boolean sSupportsThirdPartyMinervaMetrics;

    /**
     * @return The appropriate metric event builder object based on Minerva integration type
     */
    public static MinervaMetricEvent.MetricBuilder<?> getMinervaMetricEventBuilder() {
        // FireOS support takes precedence over third-party support when both hold.
        if (sContext != null) {
            if (supportFireOSMinervaMetrics(sContext)) {
                return MinervaMetricEvent.getMAPFireOSMetricBuilder();
            }

            if (supportThirdPartyMinervaMetrics()) {
                return MinervaMetricEvent.getMAPThirdPartyMetricBuilder();
            }
        }

        // Fall back to logging builder.
        return MinervaMetricEvent.getLoggingMetricBuilder();
    }

    /**
     * Convenience method to increment and record a counter event.
     *
     * @param eventName The primary event name to be recorded.
     */
    public static void incrementCounterAndRecord(final String eventName) {
        getMinervaMetricEventBuilder().eventName(eventName).schema(SchemaConfig.DEFAULT_LWA_METRIC).build().recordEvent();
    }

    /**
     * Convenience method to increment and record a counter event, with a sub-event name.
     *
     * @param eventName The primary event name to be recorded.
     * @param subEventName The sub-event name to be recorded.
     */
    public static void incrementCounterAndRecordWithSubEvent(final String eventName, final String subEventName) {
        getMinervaMetricEventBuilder().eventName(eventName).subEventName(subEventName).schema(SchemaConfig.DEFAULT_LWA_METRIC).build().recordEvent();
    }

    /**
     * Convenience method to increment and record a counter event, with sub event and an
     * identifier.
     *
     * @param eventName The primary event name to be recorded.
     * @param subEventName The sub-event name to be recorded.
     * @param clientIdentifier client identification name
     */
    public static void incrementCounterAndRecordWithSubEventAndIdentifier(final String eventName, final String subEventName,
            final String clientIdentifier) {
        getMinervaMetricEventBuilder().eventName(eventName).subEventName(subEventName).clientIdentifier(clientIdentifier)
                .schema(SchemaConfig.DEFAULT_LWA_METRIC).build().recordEvent();
    }

    /**
     * Stores the application context used for metrics.
     */
    public static void init(final Context context) {
        // Obtain the ApplicationContext from the given context.
        sContext = context.getApplicationContext();
    }

    /**
     * Helper to init Metric clients
     */
    public static void injectMinervaInstance() {
        // Initializes at most one client, FireOS first; when neither kind is supported the warning
        // below is logged even though the context is set.
        if (sContext != null) {
            if (supportFireOSMinervaMetrics(sContext)) {
                FireOSPlatformMinervaClient.initializeFireOSInstance(sContext);
                return;
            } else if (supportThirdPartyMinervaMetrics()) {
                ThirdPartyPlatformMinervaClient.initializeThirdPartyInstance(sContext);
                return;
            }
        }

        MAPLog.w("MetricsHelper", "sContext is null. Unable to init Minerva client instance");
    }

    public static boolean supportFireOSMinervaMetrics(final Context context) {
        // Reads the volatile field once so the check and the return use the same value.
        final Boolean cachedEnabled = sSupportsFireOSMinervaMetrics;

        if (cachedEnabled != null) {
            return cachedEnabled;
        }

        Boolean enabled = sSupportsFireOSMinervaMetrics;
        if (enabled == null) {
            final PackageManager manager = context.getPackageManager();
            // Both the feature and its versioned form must be present, and the client class must
            // load below, for support to be reported.
            if (manager != null && manager.hasSystemFeature("com.fireos.sdk.minerva")
                    && manager.hasSystemFeature("com.fireos.sdk.minerva", 2)) {
                enabled = Boolean.TRUE;
            } else {
                enabled = Boolean.FALSE;
            }
            sSupportsFireOSMinervaMetrics = enabled;
        }

        if (enabled) {
            try {
                // The device feature alone is not enough; the client library class must also be on
                // the classpath.
                Class.forName("com.amazon.minerva.client.api.AmazonMinerva");
                enabled = Boolean.TRUE;
                MAPLog.i("MetricsHelper", "FireOS Minerva metrics is supported");
            } catch (ClassNotFoundException e) {
                MAPLog.w("MetricsHelper", "FireOS Minerva metrics not supported");
                enabled = Boolean.FALSE;
            }
        } else {
            MAPLog.w("MetricsHelper", "FireOS Minerva metrics not supported on this device.");
            enabled = Boolean.FALSE;
        }
        // Caches the combined result, so later calls skip both the feature check and the class
        // check.
        sSupportsFireOSMinervaMetrics = enabled;

        return enabled;
    }

    public static boolean supportThirdPartyMinervaMetrics() {
        final Boolean cachedEnabled = sSupportsThirdPartyMinervaMetrics;

        if (cachedEnabled != null) {
            return cachedEnabled;
        }

        // The try body cannot throw, so this always reports and caches true.
        Boolean enabled = Boolean.FALSE;
        try {
            if (false) { // Keeps the catch clause legal; never throws.
                throw (ClassNotFoundException) null;
            }
            enabled = Boolean.TRUE;
            MAPLog.i("MetricsHelper", "ThirdParty Minerva metrics is supported");
        } catch (ClassNotFoundException e) {
            try {
                if (false) { // Keeps the catch clause legal; never throws.
                    throw (ClassNotFoundException) null;
                }
                MAPLog.w("MetricsHelper",
                        "Minerva version too low, please integrate with AmazonMinervaAndroid3rdParty version 1.1 or higher");
            } catch (ClassNotFoundException ex) {
                MAPLog.w("MetricsHelper", "ThirdParty DCP metrics not supported");
            }
        }

        sSupportsThirdPartyMinervaMetrics = enabled;
        return enabled;
    }
}
