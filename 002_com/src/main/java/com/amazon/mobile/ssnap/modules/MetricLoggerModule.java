/*
 * Lets React Native JavaScript record metrics through the native metrics factory under the name
 * "MetricLogger". The constructor fills the injected fields from the shop-kit subcomponent, and
 * the other methods rely on those fields. getConstants hands JavaScript the enum ordinals for data
 * point types and clickstream actions. Each record method turns a JavaScript map into an event
 * with the matching injected parser and passes it to mMetricsFactory.record.
 */
package com.amazon.mobile.ssnap.modules;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.clickstream.EventBasedUsageInfo;
import com.amazon.mobile.ssnap.metrics.ClickStreamMetricEventParser;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.MetricEventParser;
import com.amazon.mobile.ssnap.metrics.NexusMetricEventParser;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.inject.Inject;

public class MetricLoggerModule extends BaseSsnapNativeModule {

    private static final String MODULE_NAME = "MetricLogger";
    /**
     * This key appears both in the exported ClickstreamEvent constants and in the map resolved by
     * recordClickstreamMetricEvent, so JavaScript can read the request id under the exported name.
     */
    static final String CLICKSTREAM_EVENT_REQUEST_ID = "requestId";

    @Inject
    Application mApplication;

    @Inject
    MetricEventParser mMetricsEventParser;

    @Inject
    ClickStreamMetricEventParser mClickStreamMetricEventParser;

    @Inject
    MetricsFactory mMetricsFactory;

    @Inject
    NexusMetricEventParser mNexusMetricEventParser;

    @Inject
    Debuggability mDebuggability;

    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;

    public MetricLoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Ordinals follow the declaration order of the library enums. JavaScript therefore
        // receives plain integers whose meaning changes if those enums are reordered.
        final ImmutableMap policyConstants = ImmutableMap.of(
                "CK", DataPointType.CK.ordinal(),
                "CT", DataPointType.CT.ordinal(),
                "DV", DataPointType.DV.ordinal(),
                "TI", DataPointType.TI.ordinal()
        );
        final ImmutableMap eventActionConstants = ImmutableMap.of(
                "INTENTION", EventBasedUsageInfo.ACTION.INTENTION.ordinal(),
                "DISCOVERY", EventBasedUsageInfo.ACTION.DISCOVERY.ordinal(),
                "TRANSACTION", EventBasedUsageInfo.ACTION.TRANSACTION.ordinal(),
                "CONSUMPTION", EventBasedUsageInfo.ACTION.CONSUMPTION.ordinal()
        );
        final ImmutableMap clickstreamEventConstants = ImmutableMap.of(
                "REQUEST_ID", CLICKSTREAM_EVENT_REQUEST_ID
        );
        // The result is nested: for example, JavaScript reads the CK ordinal as DataPointType.CK
        // and the intention action as ClickstreamEventAction.INTENTION.
        return ImmutableMap.of(
                "DataPointType", policyConstants,
                "ClickstreamEventAction", eventActionConstants,
                "ClickstreamEvent", clickstreamEventConstants
        );
    }

    @ReactMethod
    public void recordMetricEvent(final ReadableMap metricEventMap) {
        // There is no promise here, so JavaScript gets no result, and an exception from the parser
        // or the factory is not reported back through a promise.
        mMetricsFactory.record(mMetricsEventParser.toMetricEvent(metricEventMap));
    }

    @ReactMethod
    public void recordClickstreamMetricEvent(final ReadableMap metricEventMap, Promise promise) {
        final ClickStreamMetricsEvent metricEvent = mClickStreamMetricEventParser.toMetricEvent(metricEventMap);
        mMetricsFactory.record(metricEvent);
        WritableMap writableMap = Arguments.createMap();
        // The request id comes from the event the parser built, so JavaScript learns the id only
        // after the event has been recorded.
        writableMap.putString(CLICKSTREAM_EVENT_REQUEST_ID, metricEvent.getRequestId());
        promise.resolve(writableMap);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

}
