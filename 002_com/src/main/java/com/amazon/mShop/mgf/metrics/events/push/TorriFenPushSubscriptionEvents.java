/*
 * Builds a metric event for a push subscription operation, recording the feature id, the operation
 * type and a latency. Callers construct it, chain addFeatureId and addOperationType, and then call
 * the inherited record. The stopwatch started in the constructor supplies the latency, so it
 * counts from construction to the moment build runs. build also adds the app version.
 */
package com.amazon.mShop.mgf.metrics.events.push;

import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEventBase;
import com.amazon.mShop.mgf.metrics.util.Stopwatch;
import com.amazon.mShop.mgf.metrics.util.Util;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Firer of TorriFenPushSubscriptionEvents
 */
public class TorriFenPushSubscriptionEvents extends MinervaMGFMetricEventBase {

    /**
     * Recorded as the stored display string; for example, SET_SUBSCRIPTIONS becomes
     * "SetSubscriptions".
     */
    public enum OperationType {
        AUTO_SUBSCRIBE("AutoSubscribe"),
        GET_SUBSCRIPTIONS("GetSubscriptions"),
        SET_SUBSCRIPTIONS("SetSubscriptions");
        private final String name;
        OperationType(String s) {
            name = s;
        }
        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Created together with the event, so elapsed time is measured from construction.
     */
    private Stopwatch stopwatch;

    public TorriFenPushSubscriptionEvents() {
        minervaWrapperMetricEvent = createMetricEvent();
        stopwatch = new Stopwatch();
    }

    @Override
    protected List<MinervaWrapperPredefinedKeys> getPredefinedKeys() {
        return new ArrayList<MinervaWrapperPredefinedKeys>() {
            {
                add(MinervaWrapperPredefinedKeys.APP_FLAVOR);
                add(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
                add(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
                add(MinervaWrapperPredefinedKeys.OS_VERSION);
            }
        };
    }

    @Override
    protected void build() {
        // elapsedMillis is read when build runs, not when the setters are called.
        minervaWrapperMetricEvent.addLong("latency", stopwatch.elapsedMillis());
        minervaWrapperMetricEvent.addString("appVersion", Util.getMShopVersion());
    }

    @Override
    protected String getGroupId() {
        return "a4x1t08j";
    }

    @Override
    protected String getSchemaId() {
        return "pefz/2/03330400";
    }

    public TorriFenPushSubscriptionEvents addFeatureId(final String featureId) {
        minervaWrapperMetricEvent.addString("featureId", featureId);
        return this;
    }

    public TorriFenPushSubscriptionEvents addOperationType(final OperationType operationType) {
        // Calls toString on the argument, so a null operationType throws, and nothing in this
        // class catches it.
        minervaWrapperMetricEvent.addString("operationType", operationType.toString());
        return this;
    }
}
