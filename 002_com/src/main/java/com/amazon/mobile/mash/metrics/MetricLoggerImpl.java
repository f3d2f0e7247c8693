/*
 * Builds a logger that keeps a service name and a metric sender, which MetricSenderProvider
 * supplies from the application context at construction.
 */
package com.amazon.mobile.mash.metrics;

import com.amazon.mobile.mash.MASHApplicationFactory;

public class MetricLoggerImpl implements MetricLogger {
	private MetricSender mMetricSender;
	private String mServiceName;

	public MetricLoggerImpl(String serviceName) {
		mMetricSender = new MetricSenderProvider()
				.get(MASHApplicationFactory.getInstance().getApplicationContext());
		mServiceName = serviceName;
	}

}
