/*
 * Describes, immutably and serializably, the provider whose content the Alexa audio player is
 * playing: a display name, an icon kind and an icon URL. Only the icon kind is required, while the
 * name and URL may be null.
 */
package com.amazon.mShop.alexa.sdk.common.utils.audio;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * POJO to store info about provider which is currently playing content via Alexa audio player.
 */
public class ProviderInfo implements Serializable {
	private final String mProviderName;
	private final ProviderIconType mProviderIconType;
	private final String mProviderIconUrl;

	public ProviderInfo(
			final String providerName,
			final ProviderIconType providerIconType,
			final String providerIconUrl
	) {
		mProviderName = providerName;
		// checkNotNull throws NullPointerException on a null icon type, so construction fails
		// rather than storing null.
		mProviderIconType = Preconditions.checkNotNull(providerIconType);
		mProviderIconUrl = providerIconUrl;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("mProviderName", mProviderName)
				.add("mProviderIconType", mProviderIconType)
				.add("mProviderIconUrl", mProviderIconUrl)
				.toString();
	}

	public enum ProviderIconType {
		AMAZON_MUSIC,
		HUNGAMA_MUSIC,
		AUDIBLE,
		KINDLE,
		SPORTS_UPDATE,
		UNKNOWN
	}
}
