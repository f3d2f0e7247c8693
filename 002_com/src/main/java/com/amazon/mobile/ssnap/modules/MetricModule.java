package com.amazon.mobile.ssnap.modules;

import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.clickstream.EventBasedUsageInfo;
import com.amazon.mobile.ssnap.metrics.DcmMetricsHelper;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.inject.Inject;

/**
 * Older "Metric" module. It exposes the same clickstream action ordinals as MetricLoggerModule,
 * but as flat keys prefixed with "ClickstreamEventAction".
 */
@Deprecated
public class MetricModule extends BaseSsnapNativeModule {

    private static final String MODULE_NAME = "Metric";

    @Inject
    public DcmMetricsHelper mDcmMetricsHelper;

    public MetricModule(ReactApplicationContext reactContext) {
        super(reactContext);
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public Map<String, Object> getConstants() {
        // The values are enum ordinals, so they depend on the declaration order of
        // EventBasedUsageInfo.ACTION.
        final ImmutableMap constants = ImmutableMap.of(
            "ClickstreamEventActionIntention", EventBasedUsageInfo.ACTION.INTENTION.ordinal(),
            "ClickstreamEventActionDiscovery", EventBasedUsageInfo.ACTION.DISCOVERY.ordinal(),
            "ClickstreamEventActionTransaction", EventBasedUsageInfo.ACTION.TRANSACTION.ordinal(),
            "ClickstreamEventActionConsumption", EventBasedUsageInfo.ACTION.CONSUMPTION.ordinal()
        );
        return constants;
    }

    /**
     * Provides JavaScript side interface to log a timer for the given domain
     *
     * @param metricName name of the timer to log
     * @param domain     the domain of the metric
     * @param duration   time period of the metric in milliseconds
     * @param extras     extra attributes to add to the metrics event
     */
    @ReactMethod
    public void logTimer(String metricName, String domain, float duration, ReadableMap extras) {
        // A null name or domain drops the call silently, and JavaScript gets no error.
        if (domain == null || metricName == null) {
            return;
        }

        MetricEvent metricEvent = mDcmMetricsHelper.createPmetMetric(domain);
        // The duration is passed on unchanged, with no range check. A negative value or NaN is
        // recorded as given.
        metricEvent.addTimer(metricName, duration);
        addEventExtras(metricEvent, extras);
        mDcmMetricsHelper.record(metricEvent);
    }

    /**
     * Provides JavaScript side interface to log the counter for the given domain
     *
     * @param metricName the name of the counter to log
     * @param value      value of counter
     * @param domain     the domain of the metric
     * @param extras     extra attributes to add to the metrics event
     */
    @ReactMethod
    public void logCounter(String metricName, float value, String domain, ReadableMap extras) {
        if (domain == null || metricName == null) {
            return;
        }

        MetricEvent metricEvent = mDcmMetricsHelper.createPmetMetric(domain);
        metricEvent.addCounter(metricName, value);
        addEventExtras(metricEvent, extras);
        mDcmMetricsHelper.record(metricEvent);
    }

    /**
     * Provides JavaScript side interface to create and record a clickstream event
     * populated from the given dictionary
     *
     * @param domain     the domain of the metric
     * @param dictionary dictionary for clickstream metrics
     */
    @ReactMethod
    public void logClickstreamMetric(String domain, ReadableMap dictionary) {
        // A null domain drops the call. A null dictionary is still handed to the helper.
        if (domain == null) {
            return;
        }

        ClickStreamMetricsEvent clickstreamEvent = mDcmMetricsHelper.createClickstreamMetric(domain, dictionary);

        // A null result from the helper means nothing is recorded, and JavaScript is not told.
        if (clickstreamEvent == null) {
            return;
        }
        mDcmMetricsHelper.record(clickstreamEvent);
    }

    /**
     * Null extras add nothing. Every value is read with getString, so extras are expected to hold
     * only string values.
     */
    void addEventExtras(MetricEvent metricEvent, ReadableMap extras) {
        if (extras != null) {
            ReadableMapKeySetIterator iterator = extras.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                metricEvent.addString(key, extras.getString(key));
            }
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

}
