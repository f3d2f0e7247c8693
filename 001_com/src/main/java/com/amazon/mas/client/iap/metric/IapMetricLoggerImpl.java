package com.amazon.mas.client.iap.metric;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.util.IapConfig;

import javax.inject.Inject;

/**
 * Implementation for IapMetricLogger. You use this to log metrics from your Iap component
 *
 */
public class IapMetricLoggerImpl extends IapMetricLogger {

    @Inject
    IapConfig iapConfig;

    public IapMetricLoggerImpl(String requestId, String appAsin, String appVersion, String sdkVersion) {
        super(requestId, appAsin, appVersion, sdkVersion);
        // Sets iapConfig. Because the adapter also injects the base members, metricTracker and
        // metricRecorder are assigned again.
        DaggerAndroid.inject(this);
    }

    @Override
    public boolean shouldEmitOptionalMetric() {
        // iapConfig must be injected before any logMetric call reaches here.
        return iapConfig.getShouldEmitOptionalMetrics();
    }
}
