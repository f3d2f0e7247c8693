/*
 * Records DCM counter and duration metrics under a metric group name fixed at construction. Each
 * log call gets a fresh event for that group from the DcmMetricsProvider service, adds one value
 * and records it; a null event means nothing is logged. Only counters with a sub-group pass their
 * name through the PMET filter.
 */
package com.amazon.mShop.core.features.wrappers;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.platform.service.ShopKitProvider;

public class MetricsHelper {
    private final String metricGroupName;

    public MetricsHelper(String metricGroupName) {
        this.metricGroupName = metricGroupName;
    }

    public void logCounter(final MetricName metricName, final String metricSubGroup, final double value) {
        final DcmEvent dcmEvent = createDcmEvent();
        if (dcmEvent != null) {
            // The count is cast to int, so fractions are dropped (2.7 logs 2); a null sub-group
            // keeps the plain metric name, unfiltered.
            dcmEvent.addCount(
                    (metricSubGroup == null) ? metricName.getName() : getValidPmetMetricName(metricName.getName() + ":" + metricSubGroup),
                    (int) value);
            dcmEvent.record();
        }
    }

    public void logCounter(final MetricName metricName) {
        logCounter(metricName, null, 1);
    }

    public void logTimer(final MetricName metricName, final long timeInMilliSec) {
        final DcmEvent dcmEvent = createDcmEvent();
        if (dcmEvent != null) {
            dcmEvent.addDuration(metricName.getName(), timeInMilliSec);
            dcmEvent.record();
        }
    }

    /* Removes every character not allowed in a PMET metric name
     * (allowed: letters, digits and '.', ':', '@', '_', '/', '-')
     * and caps the result at 299 characters.
     */
    String getValidPmetMetricName(final String template) {
        final String replacedPattern = "[^A-Za-z0-9.:@_/-]";
        // For example "a b!" becomes "ab".
        final String tag = template.replaceAll(replacedPattern, "");
        final int lengthLimit = 299;
        // Math.min keeps substring from throwing when the name is shorter than the cap; a
        // 10-character name comes back whole.
        return tag.substring(0, Math.min(lengthLimit, tag.length()));
    }

    DcmEvent createDcmEvent() {
        return ShopKitProvider.getService(DcmMetricsProvider.class).createEvent(metricGroupName);
    }
}
