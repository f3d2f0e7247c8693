package com.amazon.mShop.metrics;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.mShop.weblab.Weblab;

import java.util.HashMap;
import java.util.Map;

/**
 * Delegates DCM metric reporting to the weblab.
 */
class MetricsDcmWeblabHelper {

    /**
     * Delegates to Weblab to get the treatment assignment.
     *
     * @return The treatment assignment
     */
    static String getWeblabTreatment() {
        // Nothing is cached here; each call asks the weblab again.
        return Weblab.MSHOP_ANDROID_METRICS_SCHEMA.getWeblab().getTreatmentAssignment();
    }

    /**
     * Create a duplicate metric event only if T2 treatment enabled for the event.
     *
     * @param originalMetricEvent
     *            MetricEvent.
     * @return the duplicate event, or null if none was created
     */
    static MetricEvent createDuplicateEventForT2Treatment(final MetricEvent originalMetricEvent) {
        MetricEvent duplicateMetricEvent = null;
        // A copy is made only under T2. It gets the program and source names that treatment C
        // would use.
        if (originalMetricEvent != null && MetricsDcmWeblabHelper.getWeblabTreatment().equals("T2")) {
            final Map<String, String> eleMap = new HashMap<String, String>();
            originalMetricEvent.saveToMap(eleMap);
            final String datapoints = eleMap.get("Datapoints");
            String metricGroup = null;
            if (datapoints != null) {
                // Datapoints are split on tabs. Each must have exactly four " ; " parts, with the
                // key first and the value third. For example "AmazonAppAndroid:metricGroup ; x ;
                // Search ; y" gives the group Search.
                final String[] datapointsSplit = datapoints.split("\\t");
                for (final String datapoint : datapointsSplit) {
                    final String[] datapointSplit = datapoint.split(" ; ");
                    if (datapointSplit.length == 4
                            && MetricKeys.MetricClassKey.METRIC_GROUP.matches(datapointSplit[0])) {
                        metricGroup = datapointSplit[2];
                        break;
                    }
                }
                // With no metricGroup datapoint, no copy is made and null is returned.
                if (metricGroup != null) {
                    eleMap.put("Program",
                            MetricKeys.getInstance().getMetricServiceName("C"));
                    eleMap.put("Source", metricGroup);
                    // Because T2 is not C, this call also sets the group kept in MetricKeys.
                    // restoreFromMap then replaces the new event's contents with the original's.
                    duplicateMetricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(metricGroup);
                    duplicateMetricEvent.restoreFromMap(eleMap);
                    // The copy's class datapoints are removed, matching treatment C, where
                    // getMetricClassData adds none.
                    for (final MetricKeys.MetricClassKey metricClassKey : MetricKeys.MetricClassKey.values()) {
                        duplicateMetricEvent.removeString(metricClassKey.toString());
                    }
                }
            }
        }
        return duplicateMetricEvent;
    }
}
