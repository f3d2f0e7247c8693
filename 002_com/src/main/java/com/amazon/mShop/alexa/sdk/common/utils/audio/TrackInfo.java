package com.amazon.mShop.alexa.sdk.common.utils.audio;

import android.text.Html;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

/**
 * POJO to store info about track which is currently playing via Alexa audio player.
 */
public class TrackInfo implements Serializable {
	private final String mTitle;
	private final String mArtist;
	private final String mAlbumTitle;
	private final String mArtworkURL;
	private final String mBackgroundImageURL;
	private final Long mDuration;

	public TrackInfo() {
		this(null, null, null, null, null, null);
	}

	public TrackInfo(
			final String title,
			final String artist,
			final String albumTitle,
			final String artworkURL,
			final String backgroundImageURL,
			final Long duration
	) {
		mTitle = unescape(title);
		mArtist = unescape(artist);
		mAlbumTitle = unescape(albumTitle);
		mArtworkURL = artworkURL;
		mBackgroundImageURL = backgroundImageURL;
		mDuration = duration;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("mTitle", mTitle)
				.add("mArtist", mArtist)
				.add("mAlbumTitle", mAlbumTitle)
				.add("mArtworkURL", mArtworkURL)
				.add("mBackgroundImageURL", mBackgroundImageURL)
				.add("mDuration", mDuration)
				.toString();
	}

	/**
	 * Decodes HTML entities and tags in the text fields, so "Rock &amp; Roll" is stored as "Rock &
	 * Roll". URLs and duration are not passed through here and keep their raw form.
	 */
	private String unescape(final String s) {
		// Absent fields stay null instead of becoming text.
		if (s == null) {
			return null;
		} else {
			return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString();
		}
	}
}
