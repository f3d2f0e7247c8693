/*
 * Logs SmileCode mode session starts and timings through the shared A9VSMetricsHelper, using one
 * lazily created instance. Each public method pairs a fixed page action with the SmileCodeMode
 * subpage type. Starting a session first resets the A9VS session ID. Every logging path is skipped
 * silently when A9VSMetricsHelper.getMetricsEvent() returns null.
 */
package com.amazon.vsearch.smilecode.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;

/**
 * Encapsulates the logic for logging various metrics to A9VSMetrics system
 */
public class LegacySmileCodeMetrics {
	// Constants
	public class SubPageType {
		public static final String SMILE_CODE_MODE = "SmileCodeMode";
	}
	
	public class PageAction {
		public static final String SMILE_CODE_MODE_SESSION_STARTED = "SessionStarted";
		public static final String SMILE_CODE_MODE_TIME_TO_CANCEL = "TimeToCancel";
		public static final String SMILE_CODE_MODE_TIME_TO_REDIRECT = "TimeToRedirect";
	}

	/**
	 * Private member to store the Singleton instance
	 */
	private static LegacySmileCodeMetrics mInstance = null;
	
	private final A9VSMetricsHelper mA9VSMetricsHelper;
	
	/**
	 * Private constructor.
	 */
	private LegacySmileCodeMetrics() {
		this.mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
	}
	
	/**
	 * Create a Singleton Instance
	 * @return An Instance to this Singleton
	 */
	public static synchronized LegacySmileCodeMetrics getInstance() {
		// The method is synchronized, so concurrent first calls can't build two instances; the
		// helper is fetched once, by the constructor, for the instance's lifetime.
		if ( mInstance == null ) {
			mInstance = new LegacySmileCodeMetrics();
		}
		
		return mInstance;
	}
	
	public void logSmileCodeSessionStarted() {
		// The session ID is reset before the start event is built and logged.
		createSessionNewId();
		logMetric(PageAction.SMILE_CODE_MODE_SESSION_STARTED, SubPageType.SMILE_CODE_MODE);
	}
	
	private void createSessionNewId() {
		A9VSModesSession.getInstance().resetA9VSSessionID();
	}
	
	public void logSmileCodeTimeToCancel(double timeToCancel) {
		// The value passes unchanged into the milliseconds argument; e.g. 1250.0 given here
		// reaches logTimerMetricToPMET as 1250.0.
		logTimerMetric(PageAction.SMILE_CODE_MODE_TIME_TO_CANCEL, SubPageType.SMILE_CODE_MODE, timeToCancel);
	}
	
	public void logSmileCodeTimeToRedirect(double timeToRedirect) {
		logTimerMetric(PageAction.SMILE_CODE_MODE_TIME_TO_REDIRECT, SubPageType.SMILE_CODE_MODE, timeToRedirect);
	}
	
	protected void logMetric(final String pageAction, final String subpageType) {
		if ( A9VSMetricsHelper.getMetricsEvent() != null ) {
			// Passes false as the third argument, while the PMET-only and timer paths pass true.
			final A9VSMetricEvent event = this.mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subpageType, false);
			this.mA9VSMetricsHelper.logMetric(event);
		}
	}

	protected void logPMETOnlyMetric(final String pageAction, final String subpageType) {
		if ( A9VSMetricsHelper.getMetricsEvent() != null ) {
			final A9VSMetricEvent event = this.mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subpageType, true);
			this.mA9VSMetricsHelper.logMetric(event);
		}
	}

	protected void logTimerMetric(final String pageAction, final String subpageType, final double milliseconds) {
		if ( A9VSMetricsHelper.getMetricsEvent() != null ) {
			final A9VSMetricEvent metricEvent = this.mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subpageType, true);
			// Timer values go through logTimerMetricToPMET rather than logMetric.
			this.mA9VSMetricsHelper.logTimerMetricToPMET(metricEvent, milliseconds);
		}
	}
}
