package com.amazon.vsearch.v2.iss.metrics;

import android.content.Context;

import com.amazon.vsearch.metrics.MetricsProvider;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

/**
 * Class that encapsulates generating the metrics related to camera ingress.
 *
 */
public class IngressMetrics {

    private final A9VSMetricsHelper mA9VSMetricsHelper;
    private static IngressMetrics mInstance;

    /**
     * Protected so CustomIngressMetrics can extend it. The helper is fetched once per instance.
     */
    protected IngressMetrics() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    public synchronized static IngressMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new IngressMetrics();
        }
        return mInstance;
    }

    /**
     * For the search bar, which can log before any visual search screen has started the metrics
     * helper: starts it with the app's provider first.
     */
    public static IngressMetrics getInstance(Context context) {
        initMetricsHelper(context);
        return getInstance();
    }

    protected static void initMetricsHelper(Context context) {
        A9VSMetricsHelper.init(context.getApplicationContext(), new MetricsProvider());
    }

    /**
     * Each event name is the ingress prefix plus a fixed suffix: "ISSInFocus" gives
     * "ISSInFocusCameraDisplayed", and a null prefix gives "nullCameraDisplayed". Every event uses
     * the sub-page type "CameraIngress".
     */
    public void logCameraIngressCameraDisplayed(String cameraIngress) {
        logMetric(String.format("%sCameraDisplayed", cameraIngress), "CameraIngress");
    }

    public void logCameraIngressStyleSelected(String cameraIngress) {
        logMetric(String.format("%sStyleSelected", cameraIngress), "CameraIngress");
    }

    public void logCameraIngressProductSearchSelected(String cameraIngress) {
        logMetric(String.format("%sProductSearchSelected", cameraIngress), "CameraIngress");
    }

    public void logCameraIngressStyleDisplayed(String cameraIngress) {
        logMetric(String.format("%sStyleDisplayed", cameraIngress), "CameraIngress");
    }

    public void logCameraIngressProductSearchDisplayed(String cameraIngress) {
        logMetric(String.format("%sProductSearchDisplayed", cameraIngress), "CameraIngress");
    }

    /**
     * Logs the metric, not limited to PMET.
     *
     * @param pageAction the page action
     */
    protected void logMetric(String pageAction, String subPageType) {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false));
    }

    /**
     * Logs the metric just for PMET
     *
     * @param pageAction the page action
     */
    protected void logPMETOnlyMetric(String pageAction, String subPageType) {
        // Differs from logMetric only in passing true as the last argument when building the
        // event.
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true));
    }

}
