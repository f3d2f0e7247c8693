/*
 * Builds a metric event for a push notification rendering attempt, carrying its outcome and how
 * long it took. Callers construct it, add an outcome and call the inherited record. Timing starts
 * in the constructor, and build reads it.
 */
package com.amazon.mShop.mgf.metrics.events.push;

import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEventBase;
import com.amazon.mShop.mgf.metrics.util.Stopwatch;
import com.amazon.mShop.mgf.metrics.util.Util;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Firer of TorriFenPushNotificationRendering
 */
public class TorriFenPushNotificationRendering extends MinervaMGFMetricEventBase {

    /**
     * The stopwatch starts when the event object is constructed, so latency covers the time from
     * construction until build reads it.
     */
    private Stopwatch stopwatch;

    public TorriFenPushNotificationRendering() {
        minervaWrapperMetricEvent = createMetricEvent();
        stopwatch = new Stopwatch();
    }

    /**
     * These overrides are public here, not protected as in the sibling event classes, so outside
     * code can read the keys and identifiers.
     */
    @Override
    public List<MinervaWrapperPredefinedKeys> getPredefinedKeys() {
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
        // Latency is read at the moment build runs; for example, if build runs 250 ms after
        // construction, 250 is recorded.
        minervaWrapperMetricEvent.addLong("latency", stopwatch.elapsedMillis());
        minervaWrapperMetricEvent.addString("appVersion", Util.getMShopVersion());
    }

    @Override
    public String getGroupId() {
        return "2au02aaq";
    }

    @Override
    public String getSchemaId() {
        return "7i13/2/01330400";
    }

    /**
     * The recorded value is the stored string, so NOTIFICATION_DISABLED_ON_DEVICE records
     * "OSNotificationDisabledOnDevice".
     */
    public enum Outcomes {
        NOTIFICATION_DISABLED_ON_DEVICE("OSNotificationDisabledOnDevice"),
        NOTIFICATION_SUCCESSFULLY_RENDERED("NotificationSuccessfullyRendered");

        private final String name;
        Outcomes(String s) {
            name = s;
        }
        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Calls toString on the argument, so a null outcome throws here, and nothing in this class
     * catches it.
     */
    public TorriFenPushNotificationRendering addOutcome(final Outcomes outcome) {
        minervaWrapperMetricEvent.addString("outcome", outcome.toString());
        return this;
    }
}
