package com.amazon.mShop.appgrade.storage.cache;

import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.CampaignRequestBody;
import com.amazon.mShop.appgrade.engine.CampaignType;

import java.util.Map;

/**
 * Campaigns cached by the request that fetched them.
 */
public interface CampaignCache {
    void put(CampaignRequestBody campaignRequestBody, Map<CampaignType, Campaign> campaignMap, int ttlSeconds);

    /**
     * @return the cached response for the request, or null when there is none or it has expired.
     */
    CachedResponse get(CampaignRequestBody campaignRequestBody);
}
