/*
 * Single contract for logging one named event under a program and a source.
 */
package com.amazon.mShop.business.metrics;

public interface BMMetricsPublisher {
	void logMetricEvent(String program, String source, String eventName);
}
