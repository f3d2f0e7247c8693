/*
 * Sends URL-rewriter metrics through the MASH metric sender, but only while the rewriter-metric
 * weblab is in treatment T1. Both logging methods read the treatment on every call and obtain a
 * fresh event. They attach whichever metadata is present, set the service name to RewriterDelegate
 * and use the action or exception name as the metric value. Under any other treatment, nothing is
 * sent.
 */
package com.amazon.mShop.mash.navigation;

import android.util.Log;

import com.amazon.mShop.mash.R;
import com.amazon.mobile.mash.MASHApplicationFactory;
import com.amazon.mobile.mash.metrics.MetricEvent;
import com.amazon.mobile.mash.metrics.MetricSender;
import com.amazon.mobile.mash.metrics.MetricSenderProvider;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * MShopMASHRewriterMetricHelper is a class to help metric logging
 */

public class MShopMASHRewriterMetricHelper {

    /**
     * Obtained once in the constructor from the MASH application context, so
     * MASHApplicationFactory must already return an instance when this helper is created.
     */
    private MetricSender mMetricSender;

    public MShopMASHRewriterMetricHelper() {
        mMetricSender = new MetricSenderProvider().get(MASHApplicationFactory.getInstance().getApplicationContext());
    }

    /**
     * Log a metric for weblab
     *
     * @param actionName
     * @param pageOriginalDomain
     * @param path
     * @param endPoint
     * @param weblab
     */
    public void logMetricWithMetadata(String actionName, String pageOriginalDomain, String path, String endPoint, String weblab) {
        // The treatment is looked up on each call, not cached. Under any value other than T1, the
        // method returns without touching the sender.
        String treatment = Weblabs.getWeblab(R.id.MASH_URL_REWRITER_METRIC).getTreatment();
        if ("T1".equals(treatment)) {
            MetricEvent metricEvent = mMetricSender.obtainEvent();
            // Null or empty values are left out rather than sent as blank metadata. For example,
            // passing only a path produces an event with a single path entry.
            if (pageOriginalDomain != null && !pageOriginalDomain.isEmpty()) {
                metricEvent.addMetadata("pageOriginalDomain", pageOriginalDomain);
            }
            if (path != null && !path.isEmpty()) {
                metricEvent.addMetadata("path", path);
            }
            if (endPoint != null && !endPoint.isEmpty()) {
                metricEvent.addMetadata("endPoint", endPoint);
            }
            if (weblab != null && !weblab.isEmpty()) {
                metricEvent.addMetadata("weblab", weblab);
            }
            // The service name is the same for every event, so the action name set as the metric
            // value is what tells rewriter events apart.
            mMetricSender.sendEvent(metricEvent.setServiceName("RewriterDelegate").setMetricValue(actionName));
        }
    }

    /**
     * Log exceptions for weblab
     *
     * @param exceptionName
     * @param exception
     */
    public void logMetricWithException(String exceptionName, Exception exception) {
        String treatment = Weblabs.getWeblab(R.id.MASH_URL_REWRITER_METRIC).getTreatment();
        if ("T1".equals(treatment)) {
            MetricEvent metricEvent = mMetricSender.obtainEvent();
            // The full stack trace text is attached. A null exception still sends an event,
            // carrying only the exception name.
            if (exception != null) {
                metricEvent.addMetadata("exception", Log.getStackTraceString(exception));
            }
            mMetricSender.sendEvent(metricEvent.setServiceName("RewriterDelegate").setMetricValue(exceptionName));
        }
    }

}
