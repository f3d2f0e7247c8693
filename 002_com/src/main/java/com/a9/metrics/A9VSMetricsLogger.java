/*
 * Turns A9VSMetricEvents into metrics-client events: clickstream page hits, plus PMET counters and
 * timers named subPageType followed by pageAction. logMetric sends a clickstream hit unless the
 * event is PMET-only, and then always adds 1 to the PMET counter. The setters hold per-user state
 * that is read each time an event is built, so they affect only events logged after they are
 * called. Recording errors are logged, never thrown.
 */
package com.a9.metrics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.a9.metrics.session.A9VSSessionId;
import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.Channel;
import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsException;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.Priority;
import com.amazon.client.metrics.clickstream.UsageInfo;

import java.util.HashMap;
import java.util.Map;

public class A9VSMetricsLogger {
    private static final String TAG = A9VSMetricsLogger.class.getSimpleName();
    private final MetricsFactory mMetricsFactory;
    private final String mSourceName;
    private final String mProgramName;
    private final String mAppVersion;
    private final String mRefMarkerPrefix;
    /**
     * Starts empty rather than null so the refmarker concatenation never appends "null".
     */
    private String mRefMarkerSuffix = "";
    private String mCustomerId;
    private String mSessionId;
    private String mFseId;
    private String mUserAgent;
    /**
     * Boxed so null can mean unknown; in that case the prime flag is left unset on UsageInfo.
     */
    private Boolean mIsPrimeCustomer;

    public A9VSMetricsLogger(Context context, String sourceName, String programName, String appVersion,
                             String refMarkerPrefix) {
        mSourceName = sourceName;
        mProgramName = programName;
        mAppVersion = appVersion;
        mRefMarkerPrefix = refMarkerPrefix;
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
    }

    public void setCustomerId(String customerId) {
        this.mCustomerId = customerId;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public void setRefMarkerSuffix(String refMarkerSuffix) {
        mRefMarkerSuffix = refMarkerSuffix;
    }

    public void setIsPrimeCustomer(boolean isPrimeCustomer) {
        this.mIsPrimeCustomer = isPrimeCustomer;
    }

    public void logMetric(A9VSMetricEvent metricEvent) {
        logMetric(metricEvent, null);
    }

    public void logMetric(A9VSMetricEvent metricEvent, Map<String, String> clickstreamExtraMetaData) {
        if (!metricEvent.isPMETOnly()) {
            recordClickStream(metricEvent, clickstreamExtraMetaData);
        }
        recordPMET(metricEvent.getPageAction(), metricEvent.getSubPageType(), metricEvent.getPMETDataPoints(), 1.0);
    }

    public void logTimerMetricToPMET(A9VSMetricEvent metricEvent, double timerValue) {
        // For example, sub-page type "GiftCard" and action "Scan" give the timer name
        // "GiftCardScan".
        String pmetName = new StringBuilder(metricEvent.getSubPageType()).append(metricEvent.getPageAction()).toString();
        MetricEvent metricsEvent = mMetricsFactory.createMetricEvent(mProgramName, mSourceName);
        metricsEvent.addTimer(pmetName, timerValue);
        populatePMETEventWithDatapoints(metricsEvent, metricEvent.getPMETDataPoints());
        recordToServer(metricsEvent);
        Log.d(TAG, "[PMET \"" + pmetName + "\", \"SOURCE_NAME=" + mSourceName + "\" TIME= " + timerValue + "\"] ");
    }

    /**
     * Adds count to the PMET counter named, as for timers, subPageType followed by pageAction.
     */
    public void logCountMetricToPMET(A9VSMetricEvent metricEvent, int count) {
        recordPMET(metricEvent.getPageAction(), metricEvent.getSubPageType(), metricEvent.getPMETDataPoints(), count);
    }

    private void recordClickStream(A9VSMetricEvent a9VSMetricEvent, Map<String, String> clickstreamExtraMetaData) {
        // A deep-link refmarker wins. Otherwise, with sub-page type "GiftCard" and action
        // "ScanSuccess", RefmarkerHelper takes the capitals "GC", then "_", then "s" from "Scan",
        // then "_" and "Sccss", and lowercases this to "gc_s_sccss", which is wrapped in the
        // prefix and suffix.
        String refMarker = a9VSMetricEvent.getDeeplinkRefmarker();
        if (TextUtils.isEmpty(refMarker)) {
            refMarker = mRefMarkerPrefix + RefmarkerHelper.getRefmarker(a9VSMetricEvent.getPageAction(),
                    a9VSMetricEvent.getSubPageType()) + mRefMarkerSuffix;
        }
        ClickStreamMetricsEvent metricEvent = createClickStreamMetricEvent("pageHit",
                a9VSMetricEvent.getSubPageType(), a9VSMetricEvent.getPageAction(), refMarker, a9VSMetricEvent
                        .getAmazonSessionId());

        // A copy, so merging extras never changes the event's own map; extra keys replace metadata
        // keys of the same name.
        Map<String, String> eventMetaData = new HashMap<String, String>(a9VSMetricEvent.getClickStreamMetaData());
        if(clickstreamExtraMetaData != null && clickstreamExtraMetaData.size() > 0) {
            eventMetaData.putAll(clickstreamExtraMetaData);
        }
        populateClickStreamEventWithMetaData(metricEvent, eventMetaData);
        recordToServer(metricEvent);

        Log.d(TAG, "[ClickStream \"Page Action=" + a9VSMetricEvent.getPageAction() + "\", \"SubPageType=" +
                a9VSMetricEvent.getSubPageType() + "\", \"Refmarker=" + refMarker + "\"]");
    }

    /**
     * count is a double so the same path serves logMetric's 1.0 and logCountMetricToPMET's widened
     * int.
     */
    private void recordPMET(String pageAction, String subPageType, Map<String, String> PMETDataPoints, double count) {
        String pmetName = new StringBuilder(subPageType).append(pageAction).toString();
        MetricEvent metricsEvent = mMetricsFactory.createMetricEvent(mProgramName, mSourceName);
        populatePMETEventWithDatapoints(metricsEvent, PMETDataPoints);
        metricsEvent.incrementCounter(pmetName, count);
        recordToServer(metricsEvent);
        Log.d(TAG, "[PMET \"" + pmetName + "\", SOURCE_NAME=" + mSourceName + "\"] ");
    }

    private void populateClickStreamEventWithMetaData(ClickStreamMetricsEvent metricEvent, Map<String, String>
            metaData) {
        // Session data points are added only alongside metadata.
        if (metaData != null) {
            addSessionInfoToEvent(metricEvent);
            for (Map.Entry<String, String> entry : metaData.entrySet()) {
                addDataPoint(metricEvent, entry.getKey(), entry.getValue());
            }
        }
    }

    private void populatePMETEventWithDatapoints(MetricEvent metricEvent, Map<String, String> PMETDataPoints) {
        if (PMETDataPoints != null) {
            for (Map.Entry<String, String> entry : PMETDataPoints.entrySet()) {
                DataPoint refTagDataPoint;
                try {
                    // PMET data points use type DV, while clickstream data points below use CK.
                    refTagDataPoint = new DataPoint(entry.getKey(), entry.getValue(), 1, DataPointType
                            .DV);
                    metricEvent.addDataPoint(refTagDataPoint);
                } catch (MetricsException e) {
                    Log.e(TAG, "error", e);
                }
            }
        }
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public void setFseId(String mFseId) {
        this.mFseId = mFseId;
    }

    private void addSessionInfoToEvent(ClickStreamMetricsEvent metricEvent) {
        // Values that are null or empty are dropped by addDataPoint, so unset session or FSE ids
        // are left out.
        addDataPoint(metricEvent, "mshop_A9VSSessionId", A9VSSessionId.getInstance().getA9VSSessionID());
        addDataPoint(metricEvent, "mshop_A9VSModeSessionId", mSessionId);
        addDataPoint(metricEvent, "mshop_fseId", mFseId);
    }

    private void recordToServer(MetricEvent metricEvent) {
        try {
            // Clickstream events with a customer id were marked non-anonymous, and those go to the
            // NON_ANONYMOUS channel at normal priority.
            if (metricEvent.getAnonymous()) {
                mMetricsFactory.record(metricEvent);
            } else {
                mMetricsFactory.record(metricEvent, Priority.NORMAL, Channel.NON_ANONYMOUS);
            }
        } catch (Exception e) {
            // Any recording failure is only logged, so metrics never interrupt the caller.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private ClickStreamMetricsEvent createClickStreamMetricEvent(String hitType, String subPageType,
                                                                 String pageAction, String refmarker,
                                                                 String amazonSessionId) {
        ClickStreamMetricsEvent metricEvent = mMetricsFactory.createClickStreamMetricEvent(mProgramName, mSourceName);

        // The hit type comes from the caller; recordClickStream passes "pageHit".
        UsageInfo usageInfo = new UsageInfo(mSourceName, hitType, "mobile-vision", "Mobile App");
        usageInfo.setPageAction(pageAction);
        usageInfo.setSubPageType(subPageType);
        if (mIsPrimeCustomer != null) {
            usageInfo.setIsPrimeCustomer(mIsPrimeCustomer);
        }
        metricEvent.setUsageInfo(usageInfo);

        metricEvent.addString("MarketAppVersion", mAppVersion);

        // The refmarker travels as the "ref-override" data point, and it is skipped if empty.
        addDataPoint(metricEvent, "ref-override", refmarker);

        if (!TextUtils.isEmpty(mUserAgent)) {
            metricEvent.setClickstreamUserAgent(mUserAgent);
        }

        // Non-anonymous event when a customer id is known, anonymous otherwise
        if (!TextUtils.isEmpty(mCustomerId)) {
            metricEvent.setAnonymous(false);
            metricEvent.setNonAnonymousCustomerId(mCustomerId);
            metricEvent.setNonAnonymousSessionId(amazonSessionId);
        } else {
            metricEvent.setAnonymous(true);
        }

        return metricEvent;
    }

    private void addDataPoint(ClickStreamMetricsEvent metricEvent, String dataPointName, String value) {
        // Null and empty values are skipped, so optional fields never produce blank data points.
        if (!TextUtils.isEmpty(value)) {
            DataPoint refTagDataPoint = new DataPoint(dataPointName, value, 1, DataPointType.CK);
            try {
                metricEvent.addDataPoint(refTagDataPoint);
            } catch (MetricsException e) {
                Log.e(TAG, "error", e);
            }
        }
    }

}
