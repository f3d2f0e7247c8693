package com.amazon.mobile.ssnap.modules.metrics;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;
import android.util.LruCache;

import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.ssnap.modules.metrics.components.InvalidConfigurationException;
import com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink;
import com.amazon.mobile.ssnap.modules.metrics.components.MetricsSinkConfiguration;
import com.amazon.mobile.ssnap.modules.metrics.configurations.PinpointMetricsSinkConfiguration;
import com.amazon.mobile.ssnap.modules.metrics.configurations.PmetMetricsSinkConfiguration;
import com.amazon.mobile.ssnap.modules.metrics.sinks.PinpointMetricsSink;
import com.amazon.mobile.ssnap.modules.metrics.sinks.PmetMetricsSink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registry of configurable metrics sinks. Records counters, timing metrics and events
 * to the Pinpoint and PMET sinks registered under a sink ID.
 */
public final class ConfigurableMetricsSink {
    public static final String TAG = "ConfigurableMetricsSink";

    public static final String HARDWARE_TYPE_KEY = "HardwareType";
    public static final String HARDWARE_VERSION_KEY = "HardwareVersion";
    public static final String NETWORK_TYPE_KEY = "NetworkType";
    public static final String APP_VERSION_KEY = "AppVersion";

    public static final String ALL_SINK_TYPE = "All";

    /**
     * Maximum size of LruCache used as object cache for Sink.
     */
    public static final int SINK_CACHE_MAX_SIZE = 4;

    /**
     * Every field here is guarded by the synchronized public methods. ArrayMap and these lists are
     * not thread-safe on their own.
     */
    private Map<String, MetricsSinkConfiguration> mConfigRegistry = new ArrayMap<>();
    /**
     * Maps each combined "All" ID to the sorted IDs of the sinks registered together with it.
     */
    private Map<String, List<String>> mAllIdToSinkIds = new ArrayMap<>();
    /**
     * At most four built sinks are kept. An evicted sink is rebuilt from mConfigRegistry on its
     * next use, so the registry is what decides which IDs are valid.
     */
    private LruCache<String, MetricsSink> mMetricsSinkCache = new LruCache<>(SINK_CACHE_MAX_SIZE);
    private final String mAppVersion;

    public static ConfigurableMetricsSink getInstance() {
        return ConfigurableMetricsSinkHolder.INSTANCE;
    }

    private ConfigurableMetricsSink() {
        mAppVersion = AndroidPlatform.getInstance().getApplicationVersion();
    }

    /**
     * Register configuration maps keyed by metric sink type.
     * When more than one sink is registered, an additional "All" ID covering them is added.
     * @param sinkTypeToConfigMap Map from metric sink type to its configuration map
     * @return Map of the sink type to its unique ID.
     */
    @SuppressWarnings("unused")
    public synchronized Map<String, String> registerConfiguration(Map<String, Map<String, String>> sinkTypeToConfigMap) {
        Map<String, String> sinkTypeToIdMap = new HashMap<>();

        for(Map.Entry<String, Map<String, String>> entry : sinkTypeToConfigMap.entrySet()) {
            String sinkType = entry.getKey();
            Map<String, String> configMap = entry.getValue();
            // Null maps, unknown sink types and configurations that fail validation are skipped
            // with only a debug log. The caller sees those types missing from the returned map.
            if(configMap == null) {
                Log.d(TAG, "Config map is null");
                continue;
            }

            MetricsSinkConfiguration configuration = createConfiguration(sinkType, entry.getValue());
            if(configuration == null) {
                Log.d(TAG, "Unknow sinkType");
                continue;
            }
            try {
                configuration.validate();
            } catch (InvalidConfigurationException invalidConfigException) {
                Log.d(TAG, String.format(Locale.US, "Invalid config: %s", invalidConfigException.getMessage()));
                continue;
            }

            // The ID comes from the configuration's string form. Registering a configuration with
            // the same string again yields the same ID and replaces the entry instead of adding a
            // second one.
            String sinkId = Utils.sha256(configuration.toString());
            mConfigRegistry.put(sinkId, configuration);

            sinkTypeToIdMap.put(sinkType, sinkId);
        }

        // A combined ID is only created for two or more sinks. It is added after this check, so it
        // never counts toward the size.
        if(sinkTypeToIdMap.size() > 1) {
            String [] sinkIdArray = sinkTypeToIdMap.values().toArray(new String[sinkTypeToIdMap.size()]);
            // Sorting makes the combined ID independent of HashMap order, so the same two sink IDs
            // always give the same "All" ID.
            Arrays.sort(sinkIdArray);
            String sinkId = Utils.sha256(sinkIdArray);
            mAllIdToSinkIds.put(sinkId, Arrays.asList(sinkIdArray));

            sinkTypeToIdMap.put(ALL_SINK_TYPE, sinkId);
        }

        return sinkTypeToIdMap;
    }

    /**
     * Record counter metric to the sinks for key sinkID.
     *
     * @param sinkID       Unique ID to associate Metric Sink.
     * @param metricName   Name of Metric.
     * @param metricValue  Value of Metric.
     * @param attributes   Extra attributes; default attributes are added to it.
     */
    @SuppressWarnings("unused")
    public synchronized void recordCounter(String sinkID, String metricName,
                                Double metricValue, Map<String, String> attributes) {

        // An unregistered ID yields an empty list, so the metric is dropped after a debug log.
        List<MetricsSink> metricsSinks = getMetricsSinksForSinkId(sinkID);

        // This writes into the caller's map, so attributes must be mutable and non-null. Caller
        // entries under the four default keys are overwritten.
        addDefaultAttributes(attributes);

        for(MetricsSink sink : metricsSinks) {
            sink.recordCounter(metricName, metricValue, attributes);
        }
    }

    /**
     * Record timing metric to the sinks for key sinkID.
     *
     * @param sinkID                 Unique ID to associate Metric Sink.
     * @param metricName             Name of Metric.
     * @param durationInMilliseconds Duration of metric in milliseconds.
     * @param attributes             Extra attributes; default attributes are added to it.
     */
    @SuppressWarnings("unused")
    public synchronized void recordDurationInMilliseconds(String sinkID, String metricName,
                                               Double durationInMilliseconds, Map<String, String> attributes) {
        List<MetricsSink> metricsSinks = getMetricsSinksForSinkId(sinkID);

        addDefaultAttributes(attributes);

        for(MetricsSink sink : metricsSinks) {
            sink.recordDurationMilliseconds(metricName, durationInMilliseconds, attributes);
        }
    }

    /**
     * Record event to the sinks for key sinkID.
     *
     * @param sinkID   Unique ID to associate Metric Sink.
     * @param eventName  Name of event.
     * @param counters Map of associated counters.
     * @param timers   Map of associated timers.
     * @param attributes Attributes of event.
     */
    @SuppressWarnings("unused")
    public synchronized void recordEvent(String sinkID, String eventName, Map<String, Double> counters, Map<String, Double> timers,
                              Map<String, String> attributes) {
        List<MetricsSink> metricsSinks = getMetricsSinksForSinkId(sinkID);

        addDefaultAttributes(attributes);
        for(MetricsSink sink : metricsSinks) {
            sink.recordEvent(eventName, counters, timers, attributes);
        }
    }

    /**
     * Flush all metrics of the sinks for key sinkID.
     *
     * @param sinkID Unique ID to associate Metric Sink.
     */
    @SuppressWarnings("unused")
    public synchronized void flush(String sinkID) {
        List<MetricsSink> metricsSinks = getMetricsSinksForSinkId(sinkID);

        for(MetricsSink sink : metricsSinks) {
            sink.flush();
        }
    }

    /**
     * compareTo requires an exact, case-sensitive match, and a null sinkType throws
     * NullPointerException. Any other type returns null.
     */
    private static MetricsSinkConfiguration createConfiguration(String sinkType, Map<String, String> configMap) {
        MetricsSinkConfiguration config = null;

        if("Pinpoint".compareTo(sinkType) == 0) {
            config = new PinpointMetricsSinkConfiguration(configMap);
        } else if("PMET".compareTo(sinkType) == 0) {
            config = new PmetMetricsSinkConfiguration(configMap);
        }

        return config;
    }

    /**
     * Returns null for any configuration class other than the two handled here.
     */
    private static MetricsSink createSink(String sinkId, MetricsSinkConfiguration config) {
        MetricsSink sink = null;

        if(config instanceof PinpointMetricsSinkConfiguration) {
            Context context = AndroidPlatform.getInstance().getApplicationContext();
            sink = new PinpointMetricsSink((PinpointMetricsSinkConfiguration) config, sinkId, context);
        } else if(config instanceof PmetMetricsSinkConfiguration) {
            sink = new PmetMetricsSink((PmetMetricsSinkConfiguration) config, sinkId);
        }

        return sink;
    }

    private List<MetricsSink> getMetricsSinksForSinkId(String sinkId) {
        List<MetricsSink> metricsSinks = new ArrayList<>();

        // An "All" ID expands to the sink IDs registered with it
        List<String> uniqueSinkIds = new ArrayList<>();
        // An "All" ID expands to its member IDs, with duplicates removed. Any other ID is looked
        // up as a single sink.
        List<String> sinkIds = mAllIdToSinkIds.get(sinkId);
        if(sinkIds != null) {
            for(String id : sinkIds) {
                if(!uniqueSinkIds.contains(id)) {
                    uniqueSinkIds.add(id);
                }
            }
        } else {
            uniqueSinkIds.add(sinkId);
        }

        for(String id : uniqueSinkIds) {
            MetricsSink sink = getConcreteMetricsSinkForSinkId(id);
            if(sink != null) {
                metricsSinks.add(sink);
            }

        }

        return metricsSinks;
    }

    private MetricsSink getConcreteMetricsSinkForSinkId(String sinkId) {
        // On a cache miss the sink is rebuilt from its registered configuration. An ID that was
        // never registered returns null.
        MetricsSink sink = mMetricsSinkCache.get(sinkId);
        if(sink == null) {
            MetricsSinkConfiguration config = mConfigRegistry.get(sinkId);
            if(config == null) {
                Log.d(TAG, String.format(Locale.US, "Config for sinkId %s not found.", sinkId));
            } else {
                sink = createSink(sinkId, config);
                if(sinkId == null) {
                    Log.d(TAG, String.format(Locale.US, "Cannot create MetricsSink from config %s", config.toString()));
                } else {
                    mMetricsSinkCache.put(sinkId, sink);
                }
            }
        }

        return sink;
    }

    private void addDefaultAttributes(Map<String, String> attributes) {
        attributes.put(APP_VERSION_KEY, mAppVersion);
        attributes.put(HARDWARE_TYPE_KEY, Build.MODEL);
        attributes.put(HARDWARE_VERSION_KEY, Build.VERSION.RELEASE);
        // The network type is read at every call, so it reflects the connection at the time of
        // recording.
        attributes.put(NETWORK_TYPE_KEY, NetInfo.getNetworkType().toUpperCase());
    }

    /**
     * Singleton holder to ensure only one instance of Registry is created.
     */
    private static class ConfigurableMetricsSinkHolder {
        /**
         * Class initialisation of the holder creates the instance lazily on the first getInstance
         * call, and the JVM makes that initialisation thread-safe.
         */
        private static final ConfigurableMetricsSink INSTANCE = new ConfigurableMetricsSink();
    }

}
