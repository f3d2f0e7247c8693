/*
 * Wraps another CampaignCache and gates reads on a next-engine-call time kept in CacheStorage.
 * Each put forwards to the wrapped cache and then rewrites that time. Each get consults the
 * wrapped cache only while wall-clock time is before it, and otherwise returns null.
 */
package com.amazon.mShop.appgrade.storage.cache;

import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.CampaignRequestBody;
import com.amazon.mShop.appgrade.engine.CampaignType;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;

public class SharedPreferencesCache implements CampaignCache {

	private final CampaignCache cache;
	private final CacheStorage storage;

	@SuppressFBWarnings(justification = "generated code")
	public SharedPreferencesCache(CampaignCache cache, CacheStorage storage) {
		this.cache = cache;
		this.storage = storage;
	}

	@Override
	public void put(CampaignRequestBody campaignRequestBody, Map<CampaignType, Campaign> campaignMap, int ttlSeconds) {
		cache.put(campaignRequestBody, campaignMap, ttlSeconds);

		// For a null map with ttlSeconds of 60, the gate is set to now plus 60000 ms. Any non-null
		// map stores 0, which closes the gate for later gets.
		long newNextEngineCallTime = (campaignMap == null) ? System.currentTimeMillis() + (ttlSeconds * 1000) : 0;
		storage.setNextEngineCallTime(newNextEngineCallTime);
	}

	@Override
	public CachedResponse get(CampaignRequestBody campaignRequestBody) {
		return shouldCheckCache() ? cache.get(campaignRequestBody) : null;
	}

	private boolean shouldCheckCache() {
		long nextEngineCallTime = storage.getNextEngineCallTime();
		return System.currentTimeMillis() < nextEngineCallTime;
	}
}
