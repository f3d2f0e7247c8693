/*
 * Describes a push subscription metric that also times itself. A Stopwatch starts when the event
 * is constructed. MinervaMGFMetricApi.record calls build just before transforming the event, and
 * build writes the elapsed milliseconds as Latency along with the app version. Callers set the
 * operation type, feature ID and success through chained setters before recording.
 */
package com.amazon.mShop.mgf.metrics.events.push;

import androidx.annotation.Keep;

import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEventBase;
import com.amazon.mShop.mgf.metrics.util.Stopwatch;
import com.amazon.mShop.mgf.metrics.util.Util;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class PushSubscriptionEvent extends MinervaMGFMetricEventBase {
    public static final String CUSTOM_KEY_OPERATION_TYPE = "OperationType";
    public static final String CUSTOM_KEY_FEATURE_ID = "FeatureID";
    public static final String CUSTOM_KEY_SUCCESS = "Success";
    public static final String CUSTOM_KEY_LATENCY = "Latency";
    public static final String CUSTOM_KEY_MSHOP_APP_VERSION = "MShopAppVersion";

    /**
     * Started in the constructor, so latency spans from MinervaMGFMetricApi.create to record. For
     * example, a start at 10,000 ms and a build at 10,250 ms gives a Latency of 250.
     */
    private final Stopwatch mStopwatch;

    public PushSubscriptionEvent() {
        this.mStopwatch = new Stopwatch();
    }

    @Override
    public List<MinervaWrapperPredefinedKeys> getPredefinedKeys() {
        return new ArrayList<MinervaWrapperPredefinedKeys>() {{
            add(MinervaWrapperPredefinedKeys.MODEL);
        }};
    }

    public PushSubscriptionEvent setOperationType(String operationType){
        write(CUSTOM_KEY_OPERATION_TYPE, operationType);
        return this;
    }

    public PushSubscriptionEvent setFeatureId(String featureId){
        write(CUSTOM_KEY_FEATURE_ID, featureId);
        return this;
    }

    public PushSubscriptionEvent setSuccess(Boolean success) {
        write(CUSTOM_KEY_SUCCESS, success);
        return this;
    }

    private PushSubscriptionEvent setLatency() {
        write(CUSTOM_KEY_LATENCY, mStopwatch.elapsedMillis());
        return this;
    }

    private PushSubscriptionEvent setMShopVersion() {
        write(CUSTOM_KEY_MSHOP_APP_VERSION, Util.getMShopVersion());
        return this;
    }

    /**
     * Recording the same event again calls build again, so Latency is measured anew at that later
     * moment.
     */
    @Override
    public void build() {
        setLatency().setMShopVersion();
    }

    @Override
    public String getGroupId() {
        return "wmahbjew";
    }

    @Override
    public String getSchemaId() {
        return "as33/2/02330400";
    }
}
