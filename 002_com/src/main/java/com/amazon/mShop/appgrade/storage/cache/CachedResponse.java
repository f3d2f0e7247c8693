/*
 * Holds a campaign map with an expiry time taken from the elapsed-realtime clock, which counts
 * from boot and ignores wall-clock changes.
 */
package com.amazon.mShop.appgrade.storage.cache;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.CampaignType;

import java.util.Map;

import lombok.Getter;

@Keep
public class CachedResponse {

	@Getter private Map<CampaignType, Campaign> campaignTypeToCampaignDetailsMap;
	@Getter private long expiryTime;

	public CachedResponse(Map<CampaignType, Campaign> campaignTypeToCampaignDetailsMap, int ttlSeconds) {
		this.campaignTypeToCampaignDetailsMap = campaignTypeToCampaignDetailsMap;
		// Example: a ttlSeconds of 300 sets expiryTime to 300000 ms past the current elapsed
		// realtime.
		this.expiryTime = SystemClock.elapsedRealtime() + (ttlSeconds * 1000);
	}

	public boolean isExpired() {
		// Returns true only once the clock is strictly past expiryTime.
		return SystemClock.elapsedRealtime() > expiryTime;
	}
}
