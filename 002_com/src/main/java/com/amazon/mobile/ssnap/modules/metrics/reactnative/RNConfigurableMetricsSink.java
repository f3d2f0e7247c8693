/*
 * Exposes the metrics sinks to React Native JavaScript as a native module named
 * ConfigurableMetricsSink. getConstants publishes the version, the sink type names and, for the
 * Pinpoint and DCM sinks, the required and optional configuration keys. registerConfigurations
 * converts per-sink-type configuration maps into Java string maps, hands them to the
 * ConfigurableMetricsSink singleton and returns that singleton's resulting map to JavaScript. The
 * record and flush methods take a sink ID string, convert their bridge maps with RNMapUtils and
 * forward to the same singleton.
 */
package com.amazon.mobile.ssnap.modules.metrics.reactnative;

import android.util.ArrayMap;

import com.amazon.mobile.ssnap.modules.metrics.ConfigurableMetricsSink;
import com.amazon.mobile.ssnap.modules.metrics.components.MetricsSinkConfiguration;
import com.amazon.mobile.ssnap.modules.metrics.configurations.PinpointMetricsSinkConfiguration;
import com.amazon.mobile.ssnap.modules.metrics.configurations.PmetMetricsSinkConfiguration;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

public class RNConfigurableMetricsSink extends ReactContextBaseJavaModule {
    public static final String TAG = "ConfigurableMetricsSink";
    public static final String VERSION = "1.0.0";
    public static final String CONSTANT_SINK_TYPE = "SinkType";
    /**
     * Used both as the key of the DCM configuration block and as the sink type label whose value
     * is PMET, which ties the DCM name to the Pmet configuration class.
     */
    public static final String CONSTANT_DCM = "DCM";
    public static final String CONSTANT_REQUIRED_KEY = "RequiredKeys";
    public static final String CONSTANT_OPTIONAL_KEY = "OptionalKeys";

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("version", VERSION);

        // Pinpoint
        WritableMap pinpointRequiredConfigurations = Arguments.createMap();
        // Each entry is keyed by a literal that matches the constant's value; changing a key
        // constant changes only the value JavaScript sees, not the entry name.
        pinpointRequiredConfigurations.putString("RegionType", PinpointMetricsSinkConfiguration.AWS_REGION_KEY);
        pinpointRequiredConfigurations.putString("IdentityPoolId", PinpointMetricsSinkConfiguration.IDENTITY_POOL_ID_KEY);
        pinpointRequiredConfigurations.putString("AppId", PinpointMetricsSinkConfiguration.APP_ID_KEY);

        WritableMap pinpointOptionalConfigurations = Arguments.createMap();
        // IncludeDefaultAttributes is optional for both sinks because MetricsSinkConfiguration
        // falls back to true when the key is absent.
        pinpointOptionalConfigurations.putString("IncludeDefaultAttributes",
                MetricsSinkConfiguration.INCLUDE_DEFAULT_ATTRIBUTES_KEY);
        pinpointOptionalConfigurations.putString("ClientMetricSeqNumberNamespace",
                PinpointMetricsSinkConfiguration.SEQUENCE_NUMBER_NAMESPACE);

        WritableMap pinpointConfiguration = Arguments.createMap();
        pinpointConfiguration.putMap(CONSTANT_REQUIRED_KEY, pinpointRequiredConfigurations);
        pinpointConfiguration.putMap(CONSTANT_OPTIONAL_KEY, pinpointOptionalConfigurations);

        // DCM
        WritableMap dcmRequiredConfigurations = Arguments.createMap();
        dcmRequiredConfigurations.putString("Program", PmetMetricsSinkConfiguration.PROGRAM_KEY);
        dcmRequiredConfigurations.putString("Source", PmetMetricsSinkConfiguration.SOURCE_KEY);

        WritableMap dcmOptionalConfigurations = Arguments.createMap();
        dcmOptionalConfigurations.putString("IncludeDefaultAttributes",
                MetricsSinkConfiguration.INCLUDE_DEFAULT_ATTRIBUTES_KEY);

        WritableMap dcmConfiguration = Arguments.createMap();
        dcmConfiguration.putMap(CONSTANT_REQUIRED_KEY, dcmRequiredConfigurations);
        dcmConfiguration.putMap(CONSTANT_OPTIONAL_KEY, dcmOptionalConfigurations);

        WritableMap sinkTypeConstants = Arguments.createMap();
        // Sink type labels: DCM maps to PMET, while Pinpoint and All map to themselves.
        sinkTypeConstants.putString(CONSTANT_DCM, "PMET");
        sinkTypeConstants.putString("Pinpoint", "Pinpoint");
        sinkTypeConstants.putString("All", "All");
        constants.put(CONSTANT_SINK_TYPE, sinkTypeConstants);

        constants.put("Pinpoint", pinpointConfiguration);
        constants.put(CONSTANT_DCM, dcmConfiguration);

        return constants;
    }

    public RNConfigurableMetricsSink(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    /**
     * Blocking synchronous, so the JavaScript caller gets the returned map directly instead of
     * through a promise or callback; a null argument yields an empty map.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap registerConfigurations(ReadableMap configurations) {
        if (configurations == null) {
            return Arguments.createMap();
        }

        // Keyed by sink type, taken from the JavaScript object's property names; each value is
        // that sink's configuration as strings.
        Map<String, Map<String, String>> sinkConfigurations = new ArrayMap<>();

        ReadableMapKeySetIterator iterator = configurations.keySetIterator();
        while (iterator.hasNextKey()) {
            String sinkType = iterator.nextKey();
            ReadableMap sinkConfigReadableMap = configurations.getMap(sinkType);
            // Sink types whose value is null are skipped rather than registered.
            if (sinkConfigReadableMap == null) {
                continue;
            }

            Map<String, String> sinkConfigMap = RNMapUtils.convertToStringMap(sinkConfigReadableMap);
            if (sinkConfigMap == null) {
                continue;
            }

            sinkConfigurations.put(sinkType, sinkConfigMap);
        }

        // The singleton receives plain Java maps, and whatever map it returns is copied into a
        // WritableMap for JavaScript.
        Map<String, String> sinkIDs =  ConfigurableMetricsSink.getInstance().registerConfiguration(sinkConfigurations);
        return RNMapUtils.convertToWritableMap(sinkIDs);
    }

    @ReactMethod
    public void recordCounter(String sinkID, String name, Double value, ReadableMap attributes) {
        // Incomplete calls are dropped silently: no exception or error reaches JavaScript when any
        // argument is null.
        if (sinkID == null || name == null || value == null || attributes == null) {
            return;
        }

        // Attribute entries with null values are left out of the map passed on.
        Map<String, String> attr = RNMapUtils.convertToStringMap(attributes);
        ConfigurableMetricsSink.getInstance().recordCounter(sinkID, name, value, attr);
    }

    @ReactMethod
    public void recordDurationMilliseconds(String sinkID, String name, Double value, ReadableMap attributes) {
        if (sinkID == null || name == null || value == null || attributes == null) {
            return;
        }

        Map<String, String> attr = RNMapUtils.convertToStringMap(attributes);
        ConfigurableMetricsSink.getInstance().recordDurationInMilliseconds(sinkID, name, value, attr);
    }

    @ReactMethod
    public void recordEvent(String sinkID, String name, ReadableMap counters, ReadableMap timers, ReadableMap attributes) {
        // All five arguments must be non-null; counters and timers keep only numeric entries, so a
        // non-numeric counter is ignored rather than rejected.
        if (sinkID == null || name == null || counters == null || timers == null || attributes == null) {
            return;
        }

        Map<String, String> attr = RNMapUtils.convertToStringMap(attributes);
        ConfigurableMetricsSink.getInstance().recordEvent(sinkID, name,
                RNMapUtils.convertToDoubleMap(counters),
                RNMapUtils.convertToDoubleMap(timers),
                attr);
    }

    /**
     * Synchronized on the module instance, so concurrent flush calls through this module run one
     * at a time; the record methods take no such lock.
     */
    @ReactMethod
    public synchronized void flush(String sinkID) {
        if (sinkID == null) {
            return;
        }

        ConfigurableMetricsSink.getInstance().flush(sinkID);
    }
}
