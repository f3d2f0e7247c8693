/*
 * Carries the parameters shared by every way of launching playback, such as item, asin, URL type,
 * start timecode and session ids, and turns them back into Intent extras. A Builder collects the
 * values, either from its defaults and setters or from an incoming Intent through setFromIntent,
 * and create() passes them to the private constructor, which validates them. getIntentBundle
 * writes the fields under the IntentConstants keys that setFromIntent reads, so a bundle produced
 * here can seed a later builder. Apart from the playback profile, every field is final, so an
 * instance does not change once created.
 */
package com.amazon.avod.playbackclient.activity.dispatch.playback;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.avod.core.Item;
import com.amazon.avod.util.Constants;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/** The class will hold data that is common for all method of launching playback, like resume mark, asin, urlType etc */
public class VideoDispatchIntent {

    private final Item mItem;
    private final String mAsin;
    private final Constants.URLType mUrlType;
    /**
     * Start position in milliseconds, or USE_BOOKMARK_PROXY_TIMECODE (-1) when the caller does not
     * know it; the builder uses -1 when nothing else is given.
     */
    private final long mTimecode;
    private final boolean mSuppressPlaybackPinCheck;
    private final boolean mIsFling;
    private final String mUserWatchSessionId;
    private final String mRefMarker;
    private final String mClientSessionId;
    private final boolean mIsLocalPlayback;
    private VideoDispatchData.PlaybackFeatureProfile mPlaybackProfile;

    private VideoDispatchIntent(final Item item,
                                final String asin,
                                final Constants.URLType urlType,
                                final long timecode,
                                final boolean suppressPlaybackPinCheck,
                                final boolean isFling,
                                final String userWatchSessionId,
                                final VideoDispatchData.PlaybackFeatureProfile playbackProfile,
                                final String refMarker,
                                final String clientSessionId,
                                final boolean isLocalPlayback) {
        // Only urlType and playbackProfile are null-checked; item, asin, session ids and ref
        // marker may be null, and the builder starts them as null.
        Preconditions.checkNotNull(urlType);
        Preconditions.checkNotNull(playbackProfile);

        // Only content or preview URLs can launch playback, so any other URL type makes create()
        // throw IllegalArgumentException.
        Preconditions.checkArgument(urlType == Constants.URLType.TYPE_CONTENT || urlType == Constants.URLType.TYPE_PREVIEW,
                "Must declare a valid - content or trailer - url type in order to launch playback");

        mItem = item;
        mAsin = asin;
        mUrlType = urlType;
        mTimecode = timecode;
        mSuppressPlaybackPinCheck = suppressPlaybackPinCheck;
        mIsFling = isFling;
        mUserWatchSessionId = userWatchSessionId;
        mPlaybackProfile = playbackProfile;
        mRefMarker = refMarker;
        mClientSessionId = clientSessionId;
        mIsLocalPlayback = isLocalPlayback;
    }

    public Item getItem() {
        return mItem;
    }

    public String getAsin() {
        return mAsin;
    }

    public Constants.URLType getUrlType() {
        return mUrlType;
    }

    public long getTimecodeMillis() {
        return mTimecode;
    }

    public boolean shouldSuppressPinCheck() {
        return mSuppressPlaybackPinCheck;
    }

    public boolean isFling() {
        return mIsFling;
    }

    public String getUserWatchSessionId() {
        return mUserWatchSessionId;
    }

    public VideoDispatchData.PlaybackFeatureProfile getPlaybackProfile() {
        return mPlaybackProfile;
    }

    public String getRefMarker() {
        return mRefMarker;
    }

    public String getClientSessionId() {
        return mClientSessionId;
    }

    public boolean isLocalPlayback() {
        return mIsLocalPlayback;
    }

    /**
     * Returns an intent bundle that can start up video playback when added to an activity started as
     * part of the launch of another activity.
     */
    public Bundle getIntentBundle() {
        // Values are copied as they are, so null strings or a null item are stored as null entries
        // rather than left out.
        final Bundle extraBundle = new Bundle();
        extraBundle.putParcelable(IntentConstants.EXTRA_ITEM, getItem());
        // The asin and ref marker use literal keys rather than IntentConstants; setFromIntent
        // reads "refMarker" with the same literal, so both places must change together.
        extraBundle.putString("asin", getAsin());
        // The URL type is stored as its int value; the constructor checks guarantee it is non-null
        // here.
        extraBundle.putInt(IntentConstants.EXTRA_URL_TYPE, getUrlType().getValue());
        extraBundle.putLong(IntentConstants.EXTRA_TIMECODE, getTimecodeMillis());
        extraBundle.putBoolean(IntentConstants.EXTRA_IGNORE_PLAYBACK_PIN, shouldSuppressPinCheck());
        extraBundle.putBoolean(IntentConstants.EXTRA_IS_FLING, isFling());
        extraBundle.putString(IntentConstants.EXTRA_USER_WATCH_SESSION_ID, getUserWatchSessionId());
        // The profile goes in as its string value, which setFromIntent turns back into an enum
        // with PlaybackFeatureProfile.fromString; the constructor check keeps getValue() from
        // hitting null.
        extraBundle.putString(IntentConstants.EXTRA_PLAYBACK_PROFILE, getPlaybackProfile().getValue());
        extraBundle.putString("refMarker", getRefMarker());
        extraBundle.putString(IntentConstants.CLIENT_SESSION_ID, getClientSessionId());
        extraBundle.putBoolean(IntentConstants.EXTRA_IS_LOCAL_PLAYBACK, isLocalPlayback());

        return extraBundle;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("asin", mAsin)
                .add("item", mItem)
                .add("timecode(ms)", mTimecode)
                .add("urlType", mUrlType)
                .add("profile", mPlaybackProfile)
                .add("suppressPlaybackPin", mSuppressPlaybackPinCheck)
                .add("isFling", mIsFling)
                .add("userWatchSessionId", mUserWatchSessionId)
                .add("refMarker", mRefMarker)
                .add("isLocalPlayback", mIsLocalPlayback)
                .toString();
    }

    /** Constants related to video dispatch intent data */
    public static class IntentConstants {
        /**
         * These keys are shared by getIntentBundle and Builder.setFromIntent; renaming one stops
         * extras written under the old key from being read back.
         */
        public static final String EXTRA_ITEM = "Item";
        public static final String EXTRA_URL_TYPE = "url_type";
        public static final String EXTRA_TIMECODE = "Timecode";
        public static final String EXTRA_IGNORE_PLAYBACK_PIN = "ignorePlaybackPin";
        public static final String EXTRA_IS_FLING = "isFling";
        public static final String EXTRA_USER_WATCH_SESSION_ID = "userWatchSessionId";
        public static final String EXTRA_PLAYBACK_PROFILE = "playbackProfile";
        public static final String CLIENT_SESSION_ID = "clientSessionId";
        public static final String EXTRA_IS_LOCAL_PLAYBACK = "isLocalPlayback";

        /**
         * Timecode used when the caller does not know the timecode of the content.
         */
        public static final int USE_BOOKMARK_PROXY_TIMECODE = -1;
    }

    /**
     * Builder of the VideoDispatchIntent, uses default to reduce unnecessary fields.
     * Should use new builder object for each VideoDispatchIntent being created.
     */
    public static class Builder {
        private static final boolean DEFAULT_SUPPRESS_PIN_CHECK = false;
        private static final boolean DEFAULT_IS_FLING = false;
        /**
         * When an intent has no local-playback extra, playback is treated as local, whereas the
         * pin and fling flags default to false.
         */
        private static final boolean DEFAULT_IS_LOCAL_PLAYBACK = true;

        private Item mItem = null;
        private String mAsin = null;
        private Constants.URLType mUrlType = Constants.URLType.TYPE_CONTENT;
        private long mTimecodeMillis = IntentConstants.USE_BOOKMARK_PROXY_TIMECODE;
        private boolean mSuppressPlaybackPinCheck = DEFAULT_SUPPRESS_PIN_CHECK;
        private boolean mIsFling = DEFAULT_IS_FLING;
        private String mUserWatchSessionId = null;
        /**
         * FULL also stays in place when an intent carries no profile string, or one that
         * fromString does not map to a profile.
         */
        private VideoDispatchData.PlaybackFeatureProfile mPlaybackProfile = VideoDispatchData.PlaybackFeatureProfile.FULL;
        private String mRefMarker = null;
        private String mClientSessionId = null;
        private boolean mIsLocalPlayback = DEFAULT_IS_LOCAL_PLAYBACK;

        /**
         * Private, so outside code gets a builder through a static factory such as
         * newBuilderForIntent.
         */
        private Builder() {}

        /**
         * Create a new builder for deep link intent. This builder will be initialized to build the
         * intent the same as the provided intent. Anything can be done after that to change the intent.
         */
        public static Builder newBuilderForIntent(final Intent intent) {
            return new Builder().setFromIntent(intent);
        }

        /**
         * Every field is overwritten from the intent's extras. When an extra is absent, the
         * timecode falls back to -1, the pin and fling flags to false, and local playback to true.
         */
        private Builder setFromIntent(final Intent intent) {
            mUrlType = VideoDispatchIntentHelper.extractURLTypeFromIntent(intent);
            mItem = intent.getParcelableExtra(IntentConstants.EXTRA_ITEM);
            mAsin = VideoDispatchIntentHelper.extractAsinFromIntent(intent);
            mTimecodeMillis = intent.getLongExtra(
                    IntentConstants.EXTRA_TIMECODE, IntentConstants.USE_BOOKMARK_PROXY_TIMECODE);
            mSuppressPlaybackPinCheck =
                    intent.getBooleanExtra(IntentConstants.EXTRA_IGNORE_PLAYBACK_PIN, false);
            mIsFling = intent.getBooleanExtra(IntentConstants.EXTRA_IS_FLING, false);
            mUserWatchSessionId = intent.getStringExtra(IntentConstants.EXTRA_USER_WATCH_SESSION_ID);
            mClientSessionId = intent.getStringExtra(IntentConstants.CLIENT_SESSION_ID);
            final String pbProfileString = intent.getStringExtra(IntentConstants.EXTRA_PLAYBACK_PROFILE);
            final VideoDispatchData.PlaybackFeatureProfile playbackProfile = VideoDispatchData.PlaybackFeatureProfile.fromString(pbProfileString);
            // When fromString yields null, the current profile is kept, which is FULL on a builder
            // that newBuilderForIntent has just created.
            if (playbackProfile != null) {
                mPlaybackProfile = playbackProfile;
            }
            mRefMarker = intent.getStringExtra("refMarker");
            mIsLocalPlayback = intent.getBooleanExtra(IntentConstants.EXTRA_IS_LOCAL_PLAYBACK, DEFAULT_IS_LOCAL_PLAYBACK);

            return this;
        }

        /** Set the Item metadata **/
        public Builder setItem(final Item item) {
            // Most setters reject null with NullPointerException. setTimecodeMillis accepts any
            // long, and setRefMarker accepts null, so a marker read from an intent can be cleared.
            mItem = Preconditions.checkNotNull(item);
            return this;
        }

        /** Set the URL type for the given playback, example: content or preview */
        public Builder setUrlType(final Constants.URLType urlType) {
            mUrlType = Preconditions.checkNotNull(urlType);
            return this;
        }

        /** Set the asin value of the playback, it should NOT be null, but can be empty string. */
        public Builder setAsin(final String asin) {
            // setAsin rejects null, but create() does not check the asin, so it is still null when
            // neither this setter nor an intent supplied one.
            mAsin = Preconditions.checkNotNull(asin);
            return this;
        }

        /** Set time for about where playback should start */
        public Builder setTimecodeMillis(final long timecodeMillis) {
            mTimecodeMillis = timecodeMillis;
            return this;
        }

        /** Set user session watch ID used in the metrics */
        public Builder setUserWatchSessionId(final String userWatchSessionId) {
            // A null id is rejected here, though an intent without the extra leaves it null.
            mUserWatchSessionId = Preconditions.checkNotNull(userWatchSessionId);
            return this;
        }

        /** Set the playback profile, for example FULL, for the playback */
        public Builder setPlaybackProfile(final VideoDispatchData.PlaybackFeatureProfile playbackProfile) {
            mPlaybackProfile = Preconditions.checkNotNull(playbackProfile);
            return this;
        }

        /**
         * Transfer ref marker value via intent.
         */
        public Builder setRefMarker(final String refMarker) {
            mRefMarker = refMarker;
            return this;
        }

        /**
         * Throws NullPointerException or IllegalArgumentException from the constructor's checks.
         * The current values are copied into the new instance, so later builder changes do not
         * affect an intent that has already been created.
         */
        public VideoDispatchIntent create() {
            return new VideoDispatchIntent(
                    mItem, mAsin, mUrlType, mTimecodeMillis, mSuppressPlaybackPinCheck, mIsFling, mUserWatchSessionId, mPlaybackProfile, mRefMarker, mClientSessionId, mIsLocalPlayback);
        }
    }
}
