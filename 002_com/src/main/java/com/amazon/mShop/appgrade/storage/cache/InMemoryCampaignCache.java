/*
 * Stores campaign maps in a HashMap keyed by a CachedRequest built from each request body, so a
 * later get with an equal body finds them; both methods hold the instance lock.
 */
package com.amazon.mShop.appgrade.storage.cache;

import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.CampaignRequestBody;
import com.amazon.mShop.appgrade.engine.CampaignType;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps responses in memory, keyed by the request's meta info and campaign types, until their ttl
 * runs out.
 */
public class InMemoryCampaignCache implements CampaignCache {
    private final Map<CachedRequest, CachedResponse> cache = new HashMap<>();

    @Override
    public synchronized void put(CampaignRequestBody campaignRequestBody, Map<CampaignType, Campaign> campaignMap, int ttlSeconds) {
        // A put for an equal request replaces the earlier response.
        cache.put(new CachedRequest(campaignRequestBody), new CachedResponse(campaignMap, ttlSeconds));
    }

    @Override
    public synchronized CachedResponse get(CampaignRequestBody campaignRequestBody) {
        final CachedRequest key = new CachedRequest(campaignRequestBody);
        final CachedResponse response = cache.get(key);
        // Expiry is checked only on read: an expired entry is removed when looked up and reported
        // as absent, so entries that are never read again stay in the map.
        if (response != null && response.isExpired()) {
            cache.remove(key);
            return null;
        }
        return response;
    }
}
