/*
 * Holds immutable, serializable metadata for one item in the Alexa audio player: an item id, track
 * details, provider details and a content kind. Only the id and content kind are checked for null
 * at construction, and toString prints all four fields.
 */
package com.amazon.mShop.alexa.sdk.common.utils.audio;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * POJO to store metadata for Alexa audio player.
 */
public class AudioPlayerMetadata implements Serializable {
	private final String mAudioItemId;
	private final TrackInfo mTrackInfo;
	private final ProviderInfo mProviderInfo;
	private final ControlType mControlType;

	public AudioPlayerMetadata(
			final String audioItemId,
			final TrackInfo trackInfo,
			final ProviderInfo providerInfo,
			final ControlType controlType
	) {
		mAudioItemId = Preconditions.checkNotNull(audioItemId);
		// Track and provider info may be null, so code reading these fields must handle that case.
		mTrackInfo = trackInfo;
		mProviderInfo = providerInfo;
		mControlType = Preconditions.checkNotNull(controlType);
	}

	public String getAudioItemId() {
		return mAudioItemId;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("mAudioItemId", mAudioItemId)
				.add("mTrackInfo", mTrackInfo)
				.add("mProviderInfo", mProviderInfo)
				.add("mControlType", mControlType)
				.toString();
	}

	public enum ControlType {
		MUSIC,
		MUSIC_STATION,
		AUDIO_BOOK
	}
}
