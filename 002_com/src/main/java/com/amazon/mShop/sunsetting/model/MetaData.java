/*
 * Global settings for sunset prompts: when they expire, whether they may appear on black days, the
 * minimum gap between interstitials and the allowed network types. Instances are filled only
 * through the nested Builder, since the class has no public setters.
 */
package com.amazon.mShop.sunsetting.model;

import java.util.Date;
import java.util.List;

import org.joda.time.Duration;

/**
 * {
 * "expires": "2017-11-12T00:59:26.622Z",
 * "showOnBlackdays": true,
 * "durationBetweenInterstitials": "P5DT13H8M6S",
 * "networkTypesAllowed": [
 * "Wifi", "Cellular"
 * ]
 * }
 */
public class MetaData {

    private Date mExpires;
    /**
     * Defaults to false when the builder never sets it, but the builder can still store null here.
     */
    private Boolean mShowOnBlackdays = false;
    /**
     * A Joda-Time Duration, which holds the gap as a fixed length in milliseconds.
     */
    private Duration mDurationBetweenInterstitials;
    private List<String> mNetworkTypeAllowed;
    private static final String TAG = MetaData.class.getSimpleName();

    /**
     * Requires expires to have been set. Returns milliseconds since the epoch.
     */
    public long getExpires() {
        return mExpires.getTime();
    }

    public Boolean getShowOnBlackdays() {
        return mShowOnBlackdays;
    }

    public Duration getDurationBetweenInterstitials() {
        return mDurationBetweenInterstitials;
    }

    public List<String> getNetworkTypesAllowed() {
        return mNetworkTypeAllowed;
    }

    @Override
    public String toString() {
        return TAG + ": {" +
                ", mExpires=" + mExpires +
                ", mShowOnBlackdays=" + mShowOnBlackdays +
                ", mDurationBetweenInterstitials=" + mDurationBetweenInterstitials +
                ", mNetworkTypeAllowed=" + mNetworkTypeAllowed +
                '}';

    }

    public static class Builder {

        /**
         * build() returns this same instance, so setter calls made after build still change the
         * object already returned.
         */
        private final MetaData mMetaData = new MetaData();

        public Builder expires(final Date expires) {
            mMetaData.mExpires = expires;
            return this;
        }

        public Builder showOnBlackdays(final Boolean showOnBlackdays) {
            mMetaData.mShowOnBlackdays = showOnBlackdays;
            return this;
        }

        public Builder durationBetweenInterstitials(final Duration duration) {
            mMetaData.mDurationBetweenInterstitials = duration;
            return this;
        }

        public Builder networkTypeAllowed(final List<String> networkTypeAllowed) {
            mMetaData.mNetworkTypeAllowed = networkTypeAllowed;
            return this;
        }

        public MetaData build() {
            return mMetaData;
        }
    }
}
