package com.amazon.gamestreaming.api;

/**
 * Constants used to identify different callback function
 *
 */
public enum StreamingCallbackService {
	/** Used with {@code updateMetrics} */
	METRICS;
}
