/*
 * Forwards mash metric events to the metrics factory, which is fetched once from the application
 * context at construction. Events are forwarded only when the SMASH_ANDROID_PHONE_METRICS weblab
 * treatment is "T1", and otherwise only logged. Each forwarded event is rebuilt with sanitized
 * service and method names, given either a timer or a counter, and then recorded.
 */
package com.amazon.mShop.mash.metrics;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.mash.metrics.AbsMetricSender;
import com.amazon.mobile.mash.metrics.MetricEvent;

/**
 * Sends MetricEvents to DCM.
 */
public final class DcmMetricSender extends AbsMetricSender {
    private static final String TAG = DcmMetricSender.class.getSimpleName();
    private MetricsFactory mFactory;

    /**
     * Constructs a new DcmMetricSender that uses the AndroidPlatform's application context to
     * construct the DCM MetricsFactory instance.
     */
    public DcmMetricSender() {
        mFactory = getMetricsFactory();
    }

    private static MetricsFactory getMetricsFactory() {
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        return AndroidMetricsFactoryImpl.getInstance(context);
    }

    @Override
    public void sendEvent(MetricEvent event) {
        // Putting the literal first means a null treatment assignment counts as control instead of
        // throwing.
        if ("T1".equals(Weblab.SMASH_ANDROID_PHONE_METRICS.getWeblab().getTreatmentAssignment())) {
            Log.d(TAG, "Sending metrics event: " + event);
            com.amazon.client.metrics.MetricEvent e = mFactory.createMetricEvent(
                    sanitize(event.getServiceName()), sanitize(event.getMethodName()));

            if (event.hasTimer()) {
                e.addTimer(event.getMetricValue(), event.getTimer());
            } else {
                // Events without a timer count one occurrence each, named by getMetricValue.
                e.addCounter(event.getMetricValue(), 1.0);
            }

            // Nothing is sent until record is called on the factory.
            mFactory.record(e);
        } else {
            Log.d(TAG, "Not sending metrics event in control group: " + event);
        }
    }
}
