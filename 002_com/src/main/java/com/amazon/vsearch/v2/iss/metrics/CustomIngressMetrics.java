/*
 * A singleton subclass of IngressMetrics that sends its three overridden "displayed" camera
 * ingress events down the PMET-only logging path. The "selected" events are inherited, so they
 * still go through the parent's full logMetric. getInstance(Context) starts the shared metrics
 * helper before returning the instance. clearInstance lets a later call build a new one.
 */
package com.amazon.vsearch.v2.iss.metrics;

import android.content.Context;

public class CustomIngressMetrics extends IngressMetrics {

    private static CustomIngressMetrics mInstance;

    private CustomIngressMetrics() {
    }

    public synchronized static CustomIngressMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new CustomIngressMetrics();
        }
        return mInstance;
    }

    /**
     * The helper is started before the singleton can be built, because the parent constructor
     * captures A9VSMetricsHelper.getInstance() at that moment.
     */
    public static CustomIngressMetrics getInstance(Context context) {
        initMetricsHelper(context);
        return getInstance();
    }

    /**
     * Drops the instance, so the next getInstance starts a fresh one.
     */
    public synchronized static void clearInstance() {
        mInstance = null;
    }

    @Override
    public void logCameraIngressCameraDisplayed(String cameraIngress) {
        // Example: cameraIngress "ISSInFocus" logs page action "ISSInFocusCameraDisplayed" under
        // sub page type "CameraIngress", with the PMET-only flag set to true.
        logPMETOnlyMetric(String.format("%sCameraDisplayed", cameraIngress), "CameraIngress");
    }

    @Override
    public void logCameraIngressStyleDisplayed(String cameraIngress) {
        logPMETOnlyMetric(String.format("%sStyleDisplayed", cameraIngress), "CameraIngress");
    }

    @Override
    public void logCameraIngressProductSearchDisplayed(String cameraIngress) {
        logPMETOnlyMetric(String.format("%sProductSearchDisplayed", cameraIngress), "CameraIngress");
    }

}
