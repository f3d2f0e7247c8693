/*
 * Uploads weblab data to Minerva at app start in two independent steps. First, if a crash snapshot
 * was saved in the "crash_weblabs_snapshot" shared preferences, it is sent once as a crash event
 * and the preferences are cleared. Then, on a sampled fraction of launches, the currently accessed
 * weblabs are sent as a normal-startup event. Both events share the same metric group and common
 * keys, and the space-separated weblab list is split into fields of at most 500 characters each.
 */
package com.amazon.mShop.startup.stagedTask;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.weblab.AccessTrackingWeblab;
import com.amazon.platform.service.ShopKitProvider;

/**
 * This staged task will send accessed weblabIDs to Minerva for data
 * analysis.
 *
 * For Minerva, Weblabs string will be broken into several pieces and send to
 * metrics with a sample rate of 0.15%(sampleRate).
 *
 * It will also send the stored snapshot of accessed weblabs from a previous crash.
 */

@Keep
public class ReportWeblabsStagedTask extends StagedTask {


	/**
	 * Math.random() returns a value in [0, 1), so a production launch is reported with this
	 * probability, roughly 15 in every 10,000.
	 */
	static final double sampleRate = 0.0015;
	private static final String MINERVA_METRIC_GROUP_ID = "5xghsmj2";
	private static final String MINERVA_CRASH_WEBLABS_SNAPSHOT_SCHEMA_ID = "yd9i/2/02330400";
	private static final String MINERVA_NORMAL_STARTUP_ACCESSED_WEBLABS_SCHEMA_ID = "pv4u/2/01330400";

	private static final String PREFIX_SUBSET = "subset";
	/**
	 * Each "subset" field holds at most this many characters; longer weblab lists are spread over
	 * subset0, subset1 and so on.
	 */
	private static final int MAX_VALUE_LENGTH_IN_MINERVA = 500;

	public ReportWeblabsStagedTask() {
	}

	@Override
	protected void apply(StagedTaskContext stagedTaskContext) {
		// The crash snapshot check runs on every launch, whatever the sampling decision below.
		checkAndUploadCrashingWeblabSnapshots();
		if (shouldReportAccordingToSampleRate()) {
			reportAccessedWeblabsAfterAppStartup();
		}
	}

	void checkAndUploadCrashingWeblabSnapshots() {
		Context applicationContext = ShopKitProvider.getService(ContextService.class)
				.getAppContext();
		// Without an app context the snapshot is left in place for a later launch.
		if(applicationContext==null) {
			return;
		}
		SharedPreferences sp = applicationContext.getSharedPreferences(
				"crash_weblabs_snapshot", Context.MODE_PRIVATE);

		String crash_desc_key = "descriptor";
		String descrption = sp.getString(crash_desc_key, null);
		// The descriptor key acts as the marker that a snapshot exists; without it nothing is sent
		// or cleared.
		if (descrption == null) {
			return;
		}

		reportPreviousCrashWeblabSnapshot(sp);
		// Clearing happens only after reporting, so each saved snapshot is uploaded at most once;
		// clear removes every key in these preferences and apply writes asynchronously.
		sp.edit().clear().apply();
	}

	private void reportPreviousCrashWeblabSnapshot(SharedPreferences crashWeblabsSnapshot) {
		if (crashWeblabsSnapshot == null) {
			return;
		}
		String weblabs = crashWeblabsSnapshot.getString("weblabs", null);
		// A descriptor with no weblabs sends no event, but the caller still clears the snapshot.
		if (weblabs == null) {
			return;
		}
		MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
		MinervaWrapperMetricEvent event = minervaService.createMetricEvent(
				MINERVA_METRIC_GROUP_ID, MINERVA_CRASH_WEBLABS_SNAPSHOT_SCHEMA_ID);
		setCommonKeys(event);
		setWeblabsSnapshotIntoMetricEvent(event, weblabs);
		// Any of these keys that is missing is sent as null, or as 0 for crashtime.
		event.addString("descriptor", crashWeblabsSnapshot.getString("descriptor", null));
		event.addLong(
				"crashtime", crashWeblabsSnapshot.getLong("time", 0L));
		event.addString(
				"stacktrace",
				crashWeblabsSnapshot.getString("stacktrace_truncated", null));
		minervaService.recordMetricEvent(event);
	}

	private void reportAccessedWeblabsAfterAppStartup() {
		MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
		MinervaWrapperMetricEvent event = minervaService.createMetricEvent(
				MINERVA_METRIC_GROUP_ID, MINERVA_NORMAL_STARTUP_ACCESSED_WEBLABS_SCHEMA_ID);
		setCommonKeys(event);
		setWeblabsSnapshotIntoMetricEvent(event, AccessTrackingWeblab.getAccessedWeblabsWithoutPrefix());
		minervaService.recordMetricEvent(event);
	}

	private void setCommonKeys(MinervaWrapperMetricEvent event) {
		event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
		event.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
		event.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE);
	}

	/**
	 * 1. break weblabs in substring at ' ' and each substring will be no more
	 *    than MAX_VALUE_LENGTH_IN_MINERVA;
	 * 2. Add each substring into event separately with key PREFIX_SUBSET+index,
	 *    where index is from 0;
	 */
	void setWeblabsSnapshotIntoMetricEvent(
			MinervaWrapperMetricEvent event, String weblabs) {
		// Worked example: for a 1,200-character list, to starts at 500; if index 500 is not a
		// space it walks back to the nearest space, say 497, adds subset0 as [0, 497), then sets
		// from to 498 and to to 998. The same is repeated until to reaches the end, and the last
		// part is added as is. An empty list adds nothing.
		int subsetIndex = 0;
		int from = 0;
		int to = from + MAX_VALUE_LENGTH_IN_MINERVA;

		while (from < weblabs.length()) {
			// Once the rest fits in one field (at most 500 characters), it is added whole and the
			// split ends.
			if (to >= weblabs.length()) {
				String remaining = weblabs.substring(from, weblabs.length());
				event.addString(PREFIX_SUBSET + subsetIndex, remaining);
				return;
			}
			// Walks back so that each cut falls on a space, and the space itself goes into neither
			// part.
			while (weblabs.charAt(to) != ' ') {
				to--;
			}
			// If the walk-back lands at or before from, no space-bounded part fits, and the method
			// stops without adding the rest.
			if (to <= from) {
				return;
			}
			event.addString(PREFIX_SUBSET+subsetIndex,
					weblabs.substring(from, to));
			subsetIndex++;
			from = to + 1;
			to = from + MAX_VALUE_LENGTH_IN_MINERVA;
		}
	}

  /**
   * Sample rate will be 100% in beta and 0.15% in production.
   */
	boolean shouldReportAccordingToSampleRate() {
		ApplicationInformation applicationInformation =
				ShopKitProvider.getService(ApplicationInformation.class);
		// Beta builds always report, so the sample rate applies only outside beta.
		if (applicationInformation.isBetaVersion()) {
			return true;
		}
		if (Math.random() < sampleRate) {
			return true;
		} else {
			return false;
		}
	}

  @Override
  protected String getTaskID() {
      return "AccessedWeblabs.report";
  }

  @Override
  protected boolean isLatencyTracked() {
    return false;
  }
}
