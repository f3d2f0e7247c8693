/*
 * Builds a cache key from a campaign request, keeping only the client meta info and the requested
 * campaign types. Lombok's equals and hashCode compare exactly these two fields.
 */
package com.amazon.mShop.appgrade.storage.cache;

import androidx.annotation.Keep;

import com.amazon.mShop.appgrade.clientinfo.MetaInfo;
import com.amazon.mShop.appgrade.engine.CampaignRequestBody;
import com.amazon.mShop.appgrade.engine.CampaignType;

import java.util.List;

import lombok.EqualsAndHashCode;

@Keep
@EqualsAndHashCode
public class CachedRequest {

	MetaInfo metaInfo;
	List<CampaignType> types;

	public CachedRequest(CampaignRequestBody campaignRequestBody) {
		this.metaInfo = campaignRequestBody.getClientInfo().getMeta();
		this.types = campaignRequestBody.getCampaignTypes();
	}
}
