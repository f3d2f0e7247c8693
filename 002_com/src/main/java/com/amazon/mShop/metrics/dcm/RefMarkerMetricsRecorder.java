package com.amazon.mShop.metrics.dcm;

import android.util.Log;

import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsException;
import com.amazon.client.metrics.Priority;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.weblab.Weblab;

/**
 * It records ref-markers and ref-override by sending metrics
 */
public class RefMarkerMetricsRecorder {

    /**
     * This is public and mutable, and getInstance sets it lazily on first use.
     */
    public static RefMarkerMetricsRecorder instance = null;

    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    private static final String TAG = RefMarkerMetricsRecorder.class.getSimpleName();

    /**
     * The constructor is protected, so only subclasses or this package can construct directly;
     * other callers go through getInstance.
     */
    protected RefMarkerMetricsRecorder(){}

    /**
     * @see {@link RefMarkerObserver#logRefMarker(String)}.
     */
    public void logRefMarker(String featureImpression) {
        // Only the "T1" treatment logs through DCM, with no usage info. Any other assignment,
        // including null, falls back to RefMarkerObserver.
        if ("T1".equals(Weblab.MSHOP_ANDROID_LOG_METRICS.getWeblab().getTreatmentAssignment()) ){
            logRefMarker(featureImpression, null);
        } else {
            RefMarkerObserver.logRefMarker(featureImpression);
        }
    }

    /**
     * Creates a DCM metric event in the {@link ClickStreamMetricsEvent} format.
     *
     * @param featureImpression The tag corresponding to the ref marker which you
     *                          believe accurately describes the action you want
     *                          to be able to analyze later.
     * @param usageInfo         Detailed usage info of a particular event
     */
    public void logRefMarker(String featureImpression, UsageInfo usageInfo){
        // Only log non-empty ref markers when posting ref markers is enabled for the app
        if (Util.isEmpty(featureImpression) || !ConfigUtils.isEnabledForApp(AndroidPlatform.getInstance().getApplicationContext(), R.bool.config_postRefMarker)) {
            // An empty ref marker, or posting turned off for the app, drops the event without
            // logging anything.
            return;
        }
        String refTag = buildRefMarker(featureImpression);
        if (DEBUG) Log.d(TAG, "refTag: " + refTag);

        // Set UsageInfo and record event using DCM
        MetricEvent metricEvent = createClickStreamMetricEvent(refTag, usageInfo);

        // Log MetricEvent in DCM
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent, Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS);
    }

    /**
     * Lazily create the single instance of the ref marker metrics recorder
     * @return the recorder instance
     */
    public static RefMarkerMetricsRecorder getInstance() {
        if (instance == null ) {
            instance = new RefMarkerMetricsRecorder();
        }
        return instance;
    }

    /**
     * Add the ref tag as "ref-override" data point to metrics event
     * @param metricEvent
     *          the ClickStreamMetricsEvent to add a data point to
     * @param courseKey
     *          the ref tag for which the metric is to be logged
     */
    private void addDataPoint(final ClickStreamMetricsEvent metricEvent, final String courseKey) {
        if (!Util.isEmpty(courseKey)) {
            // The data point is named "ref-override", carries the full ref tag with a count of 1,
            // and has type CK.
            final DataPoint dataPoint = new DataPoint("ref-override", courseKey, 1, DataPointType.CK);
            try {
                metricEvent.addDataPoint(dataPoint);
            } catch (MetricsException e) {
                // A failure to add the data point is only logged, and the event is still sent with
                // its counter.
                Log.e(TAG, "error", e);
            }
        }
    }

    /**
     * Builds the ref-marker tag with the platform- and app-specific prefix.
     *
     * @param featureImpression The tag corresponding to the ref marker which
     *                          you believe accurately describes the action you
     *                          want to be able to analyze later.
     * @return the ref-marker tag.
     */
    private String buildRefMarker(String featureImpression) {
        //split ref tag & ref override
        String[] refTokens = featureImpression.split(":");
        String refTag;
        // split drops trailing empty strings. So "abc:" gives one token and takes the prefix path
        // ("msh_" + prefix + "abc:"), while ":abc" gives two tokens and becomes "_abc".
        if (refTokens.length > 1) {
            // Ref Override supplied: only the first colon is replaced
            refTag = featureImpression.replaceFirst(":", "_");
        } else {
            // Ref Override not supplied, apply Platform- and app-specific prefix pattern
            String platformAndAppName = ConfigUtils.getStringForApp(AndroidPlatform.getInstance().getApplicationContext(), R.string.config_refmarker_platform_specific_prefix);
            if (DEBUG) {
                Log.d(TAG, "msh_" + platformAndAppName + " featureImpression : " + featureImpression + "string.config_refmarker: " + R.string.config_refmarker_platform_specific_prefix);
            }
            // With prefix "P", the input "abc" becomes "msh_Pabc".
            refTag =   "msh_" + platformAndAppName + featureImpression;
        }
        return refTag;
    }

    /**
     * Create a ClickStreamMetricEvent based on the supplied parameters.
     *
     * @param featureName       The ref tag to be counted and added as data point
     * @param usageInfo         Detailed usage info of a particular event
     * @return a click stream metrics event setup with non-anonymous ids (session and customer), usageInfo, data point, counter and name
     */
    public ClickStreamMetricsEvent createClickStreamMetricEvent(final String featureName, final UsageInfo usageInfo) {
        final ClickStreamMetricsEvent metricEvent = MetricsDcmWrapper.getInstance().createClickStreamMetricEvent("ReftagMetrics");
        metricEvent.setAnonymous(false);
        setNonAnonymousIds(metricEvent);
        // The counter key is the whole built ref tag, so each distinct tag is counted separately,
        // by one per event.
        metricEvent.incrementCounter(featureName, 1.0);
        setUsageInfo(metricEvent, usageInfo);
        addDataPoint(metricEvent, featureName);
        return metricEvent;
    }

    private void setNonAnonymousIds(final ClickStreamMetricsEvent metricEvent) {
        // The session id is set even when null or empty. The customer id is set only when an
        // account is signed in.
        final String sessionId = CookieBridge.getCurrentSessionId();
        final String directedId = SSOUtil
                .getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext());
        metricEvent.setNonAnonymousSessionId(sessionId);
        if (!Util.isEmpty(directedId)) {
            metricEvent.setNonAnonymousCustomerId(directedId);
        }
    }

    private void setPrimeCustomer(final UsageInfo usageInfo){
      if (User.getUser() != null) {
        // With no current user, the prime flag is left as the caller set it.
        usageInfo.setIsPrimeCustomer(User.getUser().isPrime());
      }
    }

    private void setUsageInfo(final ClickStreamMetricsEvent metricEvent, final UsageInfo usageInfo){
      // A null usageInfo attaches nothing and skips the prime lookup.
      if (usageInfo != null) {
        setPrimeCustomer(usageInfo);
        metricEvent.setUsageInfo(usageInfo);
      }
    }
}
