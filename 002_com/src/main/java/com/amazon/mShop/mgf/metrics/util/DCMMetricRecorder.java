/*
 * Records a single count metric to the DCM metrics service under one fixed event source. Each call
 * builds a new event, adds the count and records it. Any exception, including one from looking up
 * the service, is caught and logged, so callers never see it.
 */
package com.amazon.mShop.mgf.metrics.util;

import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.platform.service.ShopKitProvider;

public class DCMMetricRecorder {
    private static final String TAG = DCMMetricRecorder.class.getSimpleName();
    private DCMMetricRecorder(){}
    /**
     * A new event is created on every call, so each recorded event carries exactly one count.
     */
    private static DcmEvent createDCMEvent() {
        DcmMetricsProvider dcmMetricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
        return dcmMetricsProvider.createEvent("OCSAndroidMinerva");
    }
    public static void recordCount(String metricName) {
        try {
            final DcmEvent event = createDCMEvent();
            event.addCount(metricName);
            event.record();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // throwing.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }
}
