/*
 * Persists appgrade timing values in one private SharedPreferences file. It keeps a dismissal
 * timestamp per caller, keyed by the caller id itself, and a single next-engine-call time under a
 * fixed key. Writes use apply, which commits asynchronously, and reads use getLong with a
 * fallback.
 */
package com.amazon.mShop.appgrade.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.appgrade.storage.cache.CacheStorage;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class SharedPreferencesAppgradeStorage implements AppgradeStorage, CacheStorage {

	private Context context;
	private static final String SHARED_PREF_NAME = "AppgradeSharedPrefs";
	private static final String TARGET_SERVICE_CALL_TIME = "nextEngineCallTime";

	@SuppressFBWarnings(justification = "generated code")
	public SharedPreferencesAppgradeStorage(Context context) {
		this.context = context;
	}

	private SharedPreferences getSharedPrefs() {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void setLastDismissedTime(String callerId, long dismissalTime) {
		SharedPreferences.Editor editor = getSharedPrefs().edit();
		// Caller ids and the next-call-time key share one key space, so a caller id must not equal
		// that key's string.
		editor.putLong(callerId, dismissalTime);
		editor.apply();
	}

	@Override
	public long getLastDismissedTimeOrDefault(String callerId, long defaultTime) {
		return getSharedPrefs().getLong(callerId, defaultTime);
	}

	@Override
	public void setNextEngineCallTime(long nextCallTime) {
		SharedPreferences.Editor editor = getSharedPrefs().edit();
		editor.putLong(TARGET_SERVICE_CALL_TIME, nextCallTime);
		editor.apply();
	}

	@Override
	public long getNextEngineCallTime() {
		// Returns 0 when never written, which SharedPreferencesCache treats as already passed, so
		// it skips the wrapped cache.
		return getSharedPrefs().getLong(TARGET_SERVICE_CALL_TIME, 0);
	}
}
