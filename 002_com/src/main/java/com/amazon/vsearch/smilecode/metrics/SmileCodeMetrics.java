/*
 * Logs SmileCode scan outcomes (recognition, returned or failed URL checks, timeouts, rescans,
 * cancels) through the shared A9VSMetricsHelper, using one lazily created instance. Each public
 * method pairs a fixed PageAction string with the SmileCode subpage type and calls the
 * two-argument logMetric. Unlike LegacySmileCodeMetrics, these paths do not check
 * getMetricsEvent() first. The overload that takes clickstream data points logs only when the map
 * holds at least one entry.
 */
package com.amazon.vsearch.smilecode.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

import java.util.Map;

/**
 * Encapsulates the logic for logging various metrics to A9VSMetrics system
 */
public class SmileCodeMetrics {
	//Constants
	public class SubPageType {
		/**
		 * These constants are package-private, so only code in this package can name them
		 * directly.
		 */
		static final String SMILECODE = "SmileCode";
	}
	
	public class PageAction {
		static final String SMILECODE_CANCELLED = "Cancelled";
		static final String SMILECODE_RECOGNIZED = "Recognized";
		static final String SMILECODE_SCANTIMEOUTERRORDISPLAYED = "ScanTimeOutErrorDisplayed";
		static final String SMILECODE_SCANTIMEOUTRESCANSELECTED = "ScanTimeOutRescanSelected";
		static final String SMILECODE_URLCHECKFAILED = "UrlCheckFailed";
		static final String SMILECODE_URLFAILEDCONFIRM = "URLFailedConfirm";
		static final String SMILECODE_URLRETURNED = "UrlReturned";
	}
	/**
	 * Private member to store the Singleton instance
	 */
	private static SmileCodeMetrics mInstance = null;
	
	private final A9VSMetricsHelper mA9VSMetricsHelper;
	
	/**
	 * Private constructor.
	 */
	private SmileCodeMetrics() {
		mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
	}
	
	/**
	 * Create a Singleton Instance
	 * @return An Instance to this Singleton
	 */
	public static synchronized SmileCodeMetrics getInstance() {
		// Created lazily under the class lock; the first caller's construction also fixes the
		// helper for the instance's lifetime.
		if ( mInstance == null ) {
			mInstance = new SmileCodeMetrics();
		}
		
		return mInstance;
	}

	public void logSmileCodeRecognized() {
		logMetric(PageAction.SMILECODE_RECOGNIZED, SubPageType.SMILECODE);
	}
	
	public void logSmileCodeUrlReturned() {
		logMetric(PageAction.SMILECODE_URLRETURNED, SubPageType.SMILECODE);
	}
	
	public void logSmileCodeUrlCheckFailed() {
		logMetric(PageAction.SMILECODE_URLCHECKFAILED, SubPageType.SMILECODE);
	}
	
	public void logSmileCodeScanTimeOutErrorDisplayed() {
		logMetric(PageAction.SMILECODE_SCANTIMEOUTERRORDISPLAYED, SubPageType.SMILECODE);
	}
	
	public void logSmileCodeScanTimeOutRescanSelected() {
		logMetric(PageAction.SMILECODE_SCANTIMEOUTRESCANSELECTED, SubPageType.SMILECODE);
	}
	
	public void logSmileCodeCancelled() {
		logMetric(PageAction.SMILECODE_CANCELLED, SubPageType.SMILECODE);
	}
	
	public void logSmileCodeURLFailedConfirm() {
		logMetric(PageAction.SMILECODE_URLFAILEDCONFIRM, SubPageType.SMILECODE);
	}
	
	protected void logMetric(final String pageAction, final String subpageType) {
		// Builds the event with false as the third argument, while the PMET-only and timer paths
		// pass true; no getMetricsEvent() guard applies here.
		final A9VSMetricEvent event = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subpageType, false);
		mA9VSMetricsHelper.logMetric(event);
	}

	protected void logPMETOnlyMetric(final String pageAction, final String subpageType) {
		final A9VSMetricEvent event = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subpageType, true);
		mA9VSMetricsHelper.logMetric(event);
	}

	protected void logTimerMetric(final String pageAction, final String subpageType, final double milliseconds) {
		final A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subpageType, true);
		// Timer values are sent through logTimerMetricToPMET instead of logMetric.
		mA9VSMetricsHelper.logTimerMetricToPMET(metricEvent, milliseconds);
	}

	protected void logMetric(final String pageAction, final String subpageType, final Map<String, String> clickstreamDataPoints) {

		if (mA9VSMetricsHelper != null) {
			final A9VSMetricEvent event = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subpageType, false);
			// A null or empty map drops the event entirely instead of logging it without data
			// points; a map with one entry is logged together with that entry.
			if (clickstreamDataPoints != null && clickstreamDataPoints.size() > 0) {
				mA9VSMetricsHelper.logMetric(event, clickstreamDataPoints);
			}
		}
	}
}
