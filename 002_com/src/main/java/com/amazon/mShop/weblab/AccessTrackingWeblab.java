package com.amazon.mShop.weblab;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.platform.Platform;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.amazon.weblab.mobile.IMobileWeblabTreatmentAndTriggerResult;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Wraps a weblab and records the treatments it returns, keyed by weblab name.
 */
public class AccessTrackingWeblab implements IMobileWeblab {

	private static final String TAG = AccessTrackingWeblab.class.getSimpleName();
	
	/**
	 * Shared by every wrapper and keyed by weblab name, holding the latest treatment seen.
	 * ConcurrentHashMap rejects null keys and values, so recording a null name or treatment
	 * throws.
	 */
	private static final Map<String, String> sAccessedWeblabs = new ConcurrentHashMap<String, String>();
	
	/**
	 * Caller ids that have fetched the map since the last new or changed treatment was recorded.
	 */
	private static final Set<String> mCurrentCallerIds = new HashSet<String>();

	/**
	 * The time since boot at which each weblab was first read.
	 */
	private static final Map<String, Long> sFirstAccessTimes = new ConcurrentHashMap<String, Long>();
	
	private final IMobileWeblab mBackingWeblab;

	/**
	 * @param startupLatencyLogger the logger of the start, whose since-boot clock the access
	 *        times share (see {@link #getAccessedWeblabs(long)})
	 */
	public AccessTrackingWeblab(final IMobileWeblab weblab, final StartupLatencyLogger startupLatencyLogger) {
		if (weblab == null) {
			throw new NullPointerException("weblab cannot be null");
		}
		
		mBackingWeblab = weblab;
	}
	
	@Override
	public String getName() {
		return mBackingWeblab.getName();
	}
	
	@Override
	public String getTreatmentAssignment() {
		final String treatment = mBackingWeblab.getTreatmentAssignment();
		logTreatment(getName(), treatment);
		return treatment;
	}

	@Override
	public Future<MobileWeblabTriggerResult> recordTrigger() throws RejectedExecutionException {
		// Only records a trigger. No treatment is read here, so nothing is tracked.
		return mBackingWeblab.recordTrigger();
	}

	@Override
	public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() throws RejectedExecutionException {
		IMobileWeblabTreatmentAndTriggerResult triggerResult = mBackingWeblab.getTreatmentAndRecordTrigger();
		if (triggerResult != null) {
			// Wrapping means the treatment is tracked when getTreatment is read, not when the
			// trigger is recorded. A null result is returned unwrapped.
			triggerResult = new LoggingWeblabTreatmentAndTriggerResult(triggerResult);
		}
		
		return triggerResult;
	}
	
	/**
	 * A first sighting or a changed value clears every caller id, so isCurrent is false until each
	 * caller fetches again. An unchanged treatment leaves callers current.
	 */
	private static synchronized void logTreatment(final String weblabName, final String treatment) {
		final String oldTreatment = sAccessedWeblabs.get(weblabName);
		sFirstAccessTimes.putIfAbsent(weblabName, SystemClock.elapsedRealtime());
		if (oldTreatment == null) {
			mCurrentCallerIds.clear();
			sAccessedWeblabs.put(weblabName, treatment);
		} else if (!oldTreatment.equals(treatment)) {
			if (Platform.Factory.getInstance().isDebug()) {
				Log.d(TAG, "Treatment change for " + weblabName + ".  Was " + oldTreatment + " now " + treatment);
			}
			
			mCurrentCallerIds.clear();
			sAccessedWeblabs.put(weblabName, treatment);
		}
	}
	
	public static Map<String, String> getAccessedWeblabs() {
		// Returns a copy, so callers get a snapshot and cannot change the tracked map.
		return new HashMap<String, String>(sAccessedWeblabs);
	}
	
	public static synchronized Map<String, String> getAccessedWeblabs(String callerId) {
		// The caller is marked current before the snapshot is taken.
		mCurrentCallerIds.add(callerId);
		return getAccessedWeblabs();
	}
	
	/**
	 * @param endTimeSinceBoot the end of the window, as time since boot
	 * @return a copy of the weblabs first read no later than the given time, with their treatments
	 */
	public static Map<String, String> getAccessedWeblabs(long endTimeSinceBoot) {
		final Map<String, String> accessed = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : sAccessedWeblabs.entrySet()) {
			final Long accessTime = sFirstAccessTimes.get(entry.getKey());
			if (accessTime != null && accessTime <= endTimeSinceBoot) {
				accessed.put(entry.getKey(), entry.getValue());
			}
		}
		return accessed;
	}

	/**
	 * @return the accessed weblabs as "id:treatment" separated by spaces, where the id is the
	 * number that ends the weblab's name, without the words before it (the whole name if it
	 * ends in none)
	 */
	public static String getAccessedWeblabsWithoutPrefix() {
		final StringBuilder weblabs = new StringBuilder();
		for (Map.Entry<String, String> entry : sAccessedWeblabs.entrySet()) {
			final String name = entry.getKey();
			final String suffix = name.substring(name.lastIndexOf('_') + 1);
			if (weblabs.length() > 0) {
				weblabs.append(' ');
			}
			weblabs.append(suffix.matches("\\d+") ? suffix : name).append(':').append(entry.getValue());
		}
		return weblabs.toString();
	}

	public static synchronized boolean isCurrent(String callerId) {
		return mCurrentCallerIds.contains(callerId);
	}
	
	/**
	 * Non-static so getName resolves against the enclosing wrapper.
	 */
	private final class LoggingWeblabTreatmentAndTriggerResult implements IMobileWeblabTreatmentAndTriggerResult {

		private final IMobileWeblabTreatmentAndTriggerResult mBackingTriggerResult;
		
		LoggingWeblabTreatmentAndTriggerResult(final IMobileWeblabTreatmentAndTriggerResult triggerResult) {
			if (triggerResult == null) {
				throw new NullPointerException("triggerResult cannot be null");
			}
			mBackingTriggerResult = triggerResult;
		}
		
		@Override
		public String getTreatment() {
			final String treatment = mBackingTriggerResult.getTreatment();
			AccessTrackingWeblab.logTreatment(getName(), treatment);
			return treatment;
		}

		@Override
		public Future<MobileWeblabTriggerResult> getFutureMobileWeblabTrigger() {
			return mBackingTriggerResult.getFutureMobileWeblabTrigger();
		}
		
	}
}
