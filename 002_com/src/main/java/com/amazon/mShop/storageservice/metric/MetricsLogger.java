/*
 * Records storage feature counters and latencies through one of two backends, chosen once in the
 * constructor: the Minerva wrapper service when the experiment treatment is exactly "T1",
 * otherwise the metrics factory. If any service lookup in the constructor throws,
 * enableMetricsLogger ends false and every record call does nothing. Factory events carry the app
 * version and OS version captured by initializeConfig, while Minerva events use predefined keys
 * instead. The status overload of recordCounterMetric turns a boolean into a metric name suffix
 * and delegates to the plain counter method.
 */
package com.amazon.mshop.storageservice.metric;

import android.os.Build;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

import java.text.MessageFormat;

public class MetricsLogger {

	private MetricsFactory metricsFactory;
	private boolean enableMetricsLogger;
    private boolean enableMinerva;

    private static final String TAG = MetricsLogger.class.getName();

    private MinervaWrapperService minervaInstance;

	private String appVersion;
	private String appType;
	private String osVersion;

	public MetricsLogger() {
		try {
            minervaInstance = ShopKitProvider.getService(MinervaWrapperService.class);
            // Only the exact treatment "T1" selects Minerva, so "C" (the default passed here) or
            // any other treatment uses the factory path; this is read once, so later treatment
            // changes do not affect an existing instance.
            enableMinerva = "T1".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger(
                    "MSHOP_ANDROID_STORAGE_SERVICE_MINERVA_518498", "C"));
			metricsFactory = AndroidMetricsFactoryImpl.getInstance(ShopKitProvider
					.getService(ContextService.class).getAppContext());
			// Set before initializeConfig, but if that lookup throws, the catch below resets the
			// flag to false, so a half-configured logger never records.
			enableMetricsLogger = true;
            initializeConfig();
		} catch (Exception e){
			enableMetricsLogger = false;
			Log.i(TAG,"Metrics won't be uploaded to DCM due to be invoked earlier " +
					"before MetricsFactory is ready.");
		}
	}

	private void initializeConfig() {
	    ApplicationInformation info = ShopKitProvider.getService(ApplicationInformation.class);
	    appVersion = info.getVersionName();
	    appType = "Release";
	    osVersion = Build.VERSION.RELEASE;
	}

	private MetricEvent createMetricEvent(String featureId) {
		// The reporter is the feature id joined with the fixed app type, e.g. featureId "Cache"
		// gives "Cache/Release".
		String MSTORAGE_METRICS_ATTR_METRIC_REPORTER = MessageFormat.format("{0}/{1}", featureId, appType);
		MetricEvent metricEvent = metricsFactory.createMetricEvent("TorriFenStorageService",
				MSTORAGE_METRICS_ATTR_METRIC_REPORTER);
		metricEvent.addString("AppVersion", appVersion);
		metricEvent.addString("OSVersion", osVersion);
		return metricEvent;
	}

	/**
	 * Does nothing when the constructor failed; otherwise builds and records one new event per
	 * call, so counts are never batched here.
	 */
	public void recordCounterMetric(String featureId, String metricId, long value) {
		if(enableMetricsLogger) {
            if (enableMinerva) {
                // Each call builds a new event with the same fixed identifiers; the feature and
                // metric names travel as string fields rather than in the event identity.
                MinervaWrapperMetricEvent metricEvent = minervaInstance.createMetricEvent("x99kbikk", "6rll/2/04330400");
                metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
                metricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
                metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
                metricEvent.addString("featureId", featureId);
                metricEvent.addString("MetricName", metricId);
                metricEvent.addLong("count", value);
                minervaInstance.recordMetricEvent(metricEvent);
            } else {
                // The factory path puts the metric name in the counter itself and the feature id
                // in the reporter built by createMetricEvent.
                MetricEvent metricEvent = createMetricEvent(featureId);
                metricEvent.incrementCounter(metricId, value);
                metricsFactory.record(metricEvent);
            }
		}
	}

    public void recordCounterMetric(String featureId, String context,
                                    boolean status,
                                    long metricValue){
        // For example, context "write" with status false records metric "write/FAILED" with the
        // given value.
        if(status == true){
            recordCounterMetric(featureId, context + "/SUCCESS", metricValue);
        } else {
            recordCounterMetric(featureId, context + "/FAILED", metricValue);
        }
    }

	public void recordLatency(String featureId, String metricId, long latency) {
		if(enableMetricsLogger) {
            if (enableMinerva) {
                MinervaWrapperMetricEvent metricEvent = minervaInstance.createMetricEvent("x99kbikk", "6rll/2/04330400");
                metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
                metricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
                metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
                metricEvent.addString("featureId", featureId);
                metricEvent.addString("MetricName", metricId);
                // The long latency is widened to a double for the Minerva duration field.
                metricEvent.addDouble("duration", latency);
                minervaInstance.recordMetricEvent(metricEvent);
            } else {
                MetricEvent metricEvent = createMetricEvent(featureId);
                // For example, metricId "read" records the timer "read/LATENCY", unlike the
                // Minerva path, which keeps the bare name.
                String requestLatency = metricId + "/LATENCY";
                metricEvent.addTimer(requestLatency, latency);
                metricsFactory.record(metricEvent);
            }
		}
	}

}
