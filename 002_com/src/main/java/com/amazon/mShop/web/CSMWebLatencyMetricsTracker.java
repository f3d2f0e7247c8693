/*
 * Collects timing markers from CSM-style URLs seen while a page loads and, when debug is on, turns
 * them into click-to-render latency figures that are logged. readCSMLatencyMetric filters each
 * URL, reads its pty value and merges the URL's markers into a CSMLatencyMetric kept in mMetrics
 * under that pty, so markers spread over several URLs add up. Once tc, fn, af, mts and pty are all
 * set, calculateAndLogCSMLatencyMetrics derives the differences, logs them and empties the whole
 * map, so the next page starts fresh.
 */
package com.amazon.mShop.web;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

class CSMWebLatencyMetricsTracker {
	private static final String TAG = CSMWebLatencyMetricsTracker.class.getSimpleName();

	/**
	 * Partial metrics keyed by pty; entries stay until some metric completes, and then every entry
	 * is dropped, not only the completed one.
	 */
	private Map<String, CSMLatencyMetric> mMetrics = new HashMap<>();

	static class CSMLatencyMetric {
		String pty;
		String pageUrl;
		Integer nativeTime;
		Integer mobileClickToATF;
		Integer mobileClickToInteractive;
		Integer clickToATF;
		Integer clickToInteractive;
		Integer clickToFB;
		Integer clickToCF;
		Integer clickToPageLoad;

		// CSM Markers
		Integer tc;
		Integer fn;
		Integer af;
		Integer mts;
		Integer ctb;
		Integer cf;
		Integer ld;

		/**
		 * cf, ctb and ld are optional here; when they are absent, the values derived from them
		 * simply stay null.
		 */
		boolean areRequiredMarkersPresent() {
			if (tc == null || fn == null || af == null || mts == null || pty == null) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "{" +
					"pty='" + pty + '\'' +
					", pageUrl='" + pageUrl + '\'' +
					", nativeTime=" + nativeTime +
					", mobileClickToATF=" + mobileClickToATF +
					", mobileClickToInteractive=" + mobileClickToInteractive +
					", clickToATF=" + clickToATF +
					", clickToInteractive=" + clickToInteractive +
					", clickToFB=" + clickToFB +
					", clickToCF=" + clickToCF +
					", clickToPageLoad=" + clickToPageLoad +
					'}';
		}

		/**
		 * Compares only pty, the page path and the derived values, never the raw markers.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			CSMLatencyMetric that = (CSMLatencyMetric)o;
			return Objects.equals(pty, that.pty) && Objects.equals(pageUrl, that.pageUrl) && Objects.equals(nativeTime, that.nativeTime) && Objects.equals(mobileClickToATF, that.mobileClickToATF) && Objects.equals(
					mobileClickToInteractive, that.mobileClickToInteractive) && Objects.equals(clickToATF, that.clickToATF) && Objects.equals(
					clickToInteractive, that.clickToInteractive) && Objects.equals(clickToFB, that.clickToFB) && Objects.equals(
					clickToCF, that.clickToCF) && Objects.equals(clickToPageLoad, that.clickToPageLoad);
		}
	}

	CSMLatencyMetric readCSMLatencyMetric(String url, String pageUrl) {
		if (!isDebugEnabled()) {
			return null;
		}
		try {
			// The URL must contain both the $uedata=s: tag and the %26m%3D1 text; otherwise
			// nothing is read or stored.
			if (Util.isEmpty(url) || !isCsmUrl(url) || !isMainLoaded(url)) {
				return null;
			}
			String pty = getCsmMarkerStringValue("pty", url);
			if(TextUtils.isEmpty(pty)) {
				return null;
			}
			// Reuses the entry for this pty so markers from earlier URLs are kept and only filled
			// in further.
			CSMLatencyMetric metric = mMetrics.get(pty);
			if (metric == null) {
				metric = new CSMLatencyMetric();
				metric.pty = pty;
				mMetrics.put(pty, metric);
			}
			readCSMLatencyMarkers(metric,url);

			// If a required marker is still missing, the partial metric stays in mMetrics and the
			// method returns null.
			if(metric.areRequiredMarkersPresent()) {
				calculateAndLogCSMLatencyMetrics(metric, pageUrl);
				return metric;
			}
		} catch (Exception e) {
			// A non-numeric marker makes Integer.parseInt throw; it is caught and logged here,
			// null is returned, and any partial entry is left in place.
			DebugUtil.Log.e(TAG, "Failed to print CSM Metrics for URL: " + url, e);
		}
		return null;
	}

	boolean isDebugEnabled() {
		return DebugSettings.DEBUG_ENABLED;
	}

	/**
	 * A marker absent from this URL never clears a value stored from an earlier URL, because nulls
	 * are not written.
	 */
	private void readCSMLatencyMarkers(CSMLatencyMetric metric, String url) {
		final Integer af = getCsmMarkerIntegerValue("af", url);
		if (af != null) {
			metric.af = af;
		}
		final Integer cf = getCsmMarkerIntegerValue("cf", url);
		if (cf != null) {
			metric.cf = cf;
		}
		final Integer fn = getCsmMarkerIntegerValue("fn", url);
		if (fn != null) {
			metric.fn = fn;
		}
		final Integer mts = getCsmMarkerIntegerValue("mts", url);
		if (mts != null) {
			metric.mts = mts;
		}
		final Integer tc = getCsmMarkerIntegerValue("tc", url);
		if (tc != null) {
			metric.tc = tc;
		}
		final Integer ctb = getCsmMarkerIntegerValue("ctb", url);
		if (ctb != null) {
			metric.ctb = ctb;
		}
		final Integer ld = getCsmMarkerIntegerValue("ld", url);
		if (ld != null) {
			metric.ld = ld;
		}
	}

	private void calculateAndLogCSMLatencyMetrics(CSMLatencyMetric metric, String pageUrl) {
		// With tc=-100, fn=600, af=400 and mts=-20, clickToATF is 500 and fnMinusTC is 700, so
		// clickToInteractive is 700; mobileClickToATF is 420, mobileClickToInteractive is 620, and
		// nativeTime is 20-100=-80.
		final Integer fnMinusTC = metric.fn - metric.tc;
		metric.clickToATF = metric.af - metric.tc;
		metric.clickToInteractive = Math.max(metric.clickToATF, fnMinusTC);
		// clickToFB is set only when ctb is exactly 1, and it is then tc negated.
		if (metric.ctb != null && metric.ctb == 1) {
			metric.clickToFB = -1 * metric.tc;
		}
		if (metric.cf != null) {
			metric.clickToCF = metric.cf - metric.tc;
		}
		if (metric.ld != null) {
			metric.clickToPageLoad = metric.ld - metric.tc;
		}

		metric.mobileClickToATF = metric.af - metric.mts;
		final Integer fnMinusMts = metric.fn - metric.mts;

		// Only the path of pageUrl is kept; the scheme, host and query are dropped.
		metric.pageUrl = Uri.parse(pageUrl).getPath();
		metric.nativeTime = Math.abs(metric.mts) - Math.abs(metric.tc);

		metric.mobileClickToInteractive = Math.max(metric.mobileClickToATF, fnMinusMts);

		DebugUtil.Log.d(TAG, "Time in millis: " + metric);
		// Clears every pty entry, including other partial metrics still waiting for markers.
		mMetrics.clear();
	}

	private Integer getCsmMarkerIntegerValue(String markerName, String url) {
		String stringValue = getCsmMarkerStringValue(markerName, url);
		if (stringValue == null) {
			return null;
		}
		return Integer.parseInt(stringValue);
	}

	private String getCsmMarkerStringValue(String markerName, String url) {
		// The value starts after the literal %26name%3D text and runs to the next %26 or to the
		// end of the URL; only the first occurrence counts. For example, a%26tc%3D-100%26fn%3D600
		// gives -100 for tc and 600 for fn.
		String marker = "%26" + markerName + "%3D";
		final int markerIndex = url.indexOf(marker);
		if (markerIndex == -1) {
			return null;
		}
		int nextMarkerStartIndex = url.indexOf("%26", markerIndex + marker.length());
		if (nextMarkerStartIndex == -1) {
			nextMarkerStartIndex = url.length();
		}
		return url.substring(markerIndex + marker.length(), nextMarkerStartIndex);
	}

	private boolean isCsmUrl(String url) {
		return url.contains("$uedata=s:");
	}

	private boolean isMainLoaded(String url) {
		return url.contains("%26m%3D1");
	}
}
