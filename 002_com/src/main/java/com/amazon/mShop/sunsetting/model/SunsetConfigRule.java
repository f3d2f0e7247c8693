/*
 * One sunset rule: the API levels, app versions and marketplaces it targets, the experience it
 * triggers, its priority, its critical and forced flags, and optional per-rule overrides of the
 * metadata settings. Rules are built only through the nested Builder. The builder parses
 * comma-separated version and API-level strings into min/max pairs and reports malformed entries
 * with InvalidSunsettingConfigException. The getters return the stored references directly, with
 * no copying.
 */
package com.amazon.mShop.sunsetting.model;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.amazon.mShop.sunsetting.control.InvalidSunsettingConfigException;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Duration;

public class SunsetConfigRule {

    /**
     * Each pair is (min, max) API level. The builder expands a single level, or "All", into a
     * pair.
     */
    private List<Pair<Integer, Integer>> mApiLevels;
    /**
     * Each pair is (min, max) version. For a single version, both elements are the same object.
     */
    private List<Pair<SunsetAppVersion, SunsetAppVersion>> mAppVersions;
    private String mExperienceType;
    /**
     * This and mForced are primitives that default to false, so getCritical and getForced never
     * return null.
     */
    private boolean mCritical;
    private boolean mForced;
    private List<String> mMarketplaces;
    /**
     * Per-rule overrides. Each field stays null when not set, unlike MetaData, whose
     * show-on-black-days flag defaults to false.
     */
    private final OptionalMetaDataFields mOptionalMetaDataFields = new OptionalMetaDataFields();
    private Integer mPriority;
    private String mCustomMessageUrl;
    private static final String TAG = SunsetConfigRule.class.getSimpleName();
    private String mCustomActivity;

    public Boolean getCritical() {
        return mCritical;
    }

    public String getCustomMessageUrl() {
        return mCustomMessageUrl;
    }

    public List<Pair<SunsetAppVersion, SunsetAppVersion>> getAppVersions() {
        return mAppVersions;
    }

    public List<Pair<Integer, Integer>> getApiLevels() {
        return mApiLevels;
    }

    public Boolean getShowOnBlackdays() {
        return mOptionalMetaDataFields.mShowOnBlackdays;
    }

    public Duration getDurationBetweenInterstitials() {
        return mOptionalMetaDataFields.mDurationBetweenInterstitials;
    }

    public List<String> getNetworkTypesAllowed() {
        return mOptionalMetaDataFields.mNetworkTypeAllowed;
    }

    public String getExperienceType() {
        return mExperienceType;
    }

    public Integer getPriority() {
        return mPriority;
    }

    public Boolean getForced() {
        return mForced;
    }

    public List<String> getMarketplaces() {
        return mMarketplaces;
    }

    public String getCustomActivity() {
        return mCustomActivity;
    }

    @Override
    public String toString() {
        return TAG + ": {" +
                "mApiLevels='" + mApiLevels + '\'' +
                ", mAppVersions='" + mAppVersions + '\'' +
                ", mExperienceType=" + mExperienceType +
                ", mCritical=" + mCritical +
                ", mForced='" + mForced + '\'' +
                ", mMarketplaces=" + mMarketplaces +
                ", mOptionalMetaDataFields=" + mOptionalMetaDataFields +
                ", mPriority=" + mPriority +
                ", mCustomMessageUrl=" + mCustomMessageUrl +
                '}';
    }

    /**
     * Groups the optional overrides. They are read through the rule's getters and written only by
     * the Builder.
     */
    private static class OptionalMetaDataFields {

        private Boolean mShowOnBlackdays;
        private Duration mDurationBetweenInterstitials;
        private List<String> mNetworkTypeAllowed;

        @Override
        public String toString() {

            return " " +
                    "\n ShowOnBlackDays: " + mShowOnBlackdays +
                    "\n DurationBetweenInterstitials: " + mDurationBetweenInterstitials +
                    "\n NetworkTypeAllowed: " + mNetworkTypeAllowed;
        }
    }

    /**
     * Each setter writes straight into the single rule instance that build() returns, so setter
     * calls made after build() still change the returned rule.
     */
    public static final class Builder {
        private final SunsetConfigRule mSunsetConfigRule = new SunsetConfigRule();

        public Builder experienceType(final String experienceType) {
            mSunsetConfigRule.mExperienceType = experienceType;
            return this;
        }

        public Builder priority(final Integer priority) {
            mSunsetConfigRule.mPriority = priority;
            return this;
        }

        /**
         * A null argument leaves the previous value in place, which is false by default.
         */
        public Builder forced(final Boolean forced) {
            if (forced != null) {
                mSunsetConfigRule.mForced = forced;
            }
            return this;
        }

        public Builder marketplaces(final List<String> marketplaces) {
            mSunsetConfigRule.mMarketplaces = marketplaces;
            return this;
        }

        public Builder customMessageUrl(final String customMessageUrl) {
            mSunsetConfigRule.mCustomMessageUrl = customMessageUrl;
            return this;
        }

        /**
         * Same null handling as forced.
         */
        public Builder critical(final Boolean critical) {
            if (critical != null) {
                mSunsetConfigRule.mCritical = critical;
            }
            return this;
        }

        /*
            appVersionsList utilized here is of the following format:
            * This attribute indicates the range of App versions to which this rule is applicable.
            * The values in the list may be of the following format:
            *
            *       Range    : <min_version>, <max_version>
            *                  Both bounds are stored as given
            *       Fixed    : <min_version>
            *                  The single version is used as both bounds
            *
            *  Example values allowed :
            *       8.0.0, 10.0.0
            *       8.0.0, 10.19.12
            *       8.0
            *       8.2.0
            *       8.2,8.3
        */
        public Builder appVersions(final List<String> appVersionsList) throws InvalidSunsettingConfigException {

            // Replaces any earlier list, so only the last call's versions are kept. Entries are
            // parsed in order, and the first bad one throws, leaving the rule with a partly filled
            // list. Expects a non-null list.
            mSunsetConfigRule.mAppVersions = new ArrayList<>();

            for (final String appVersions : appVersionsList) {
                final Pair<SunsetAppVersion, SunsetAppVersion> pair = getAppVersionPair(appVersions);
                mSunsetConfigRule.mAppVersions.add(pair);
            }
            return this;
        }

        @NonNull
        private Pair<SunsetAppVersion, SunsetAppVersion> getAppVersionPair(final String appVersions) throws InvalidSunsettingConfigException {

            // Example: "8.0.0, 10.19.12" splits into two parts. Each part is trimmed before
            // parsing, giving (8.0.0, 10.19.12).
            final String[] appVersion = getPairedValues(appVersions);
            final SunsetAppVersion minAppVersion = new SunsetAppVersion(appVersion[0].trim());
            // With one part, the same object serves as both min and max. For example, "8.2" gives
            // (8.2.0, 8.2.0).
            final SunsetAppVersion maxAppVersion = (2 == appVersion.length) ? new SunsetAppVersion(appVersion[1].trim()) : minAppVersion;
            return new Pair<>(minAppVersion, maxAppVersion);
        }

        /*
          apiLevelsList utilized here is of the following format:
          * This attribute indicates the Android Version Api levels to which this rule is applicable to.
          * The values in the list may be of the following format:
          *
          *   All      : All
          *              Range from the base API level up to the user's API level
          *   Range    : <min_api_level>, <max_api_level>
          *              Both bounds are stored as given
          *   Fixed    : <api_level>
          *              The single level is used as both bounds
          *
          * Example values allowed :
          *       22, 25
          *       19
          *       21
          *       19,21
          */
        public Builder apiLevels(final List<String> apiLevelsList, final Integer userApiLevel) throws InvalidSunsettingConfigException {

            // Like appVersions, each call replaces any earlier list.
            mSunsetConfigRule.mApiLevels = new ArrayList<>();
            for (final String apiLevels : apiLevelsList) {
                final Pair<Integer, Integer> pair;
                // "All" is matched case-insensitively after trimming. It becomes
                // (Build.VERSION_CODES.BASE, userApiLevel), where BASE is API level 1. The user's
                // level must therefore be passed for this case.
                if ("All".equalsIgnoreCase(apiLevels.trim())) {
                    pair = new Pair<>(Build.VERSION_CODES.BASE, userApiLevel);
                } else {
                    pair = getApiLevelPair(apiLevels);
                }
                mSunsetConfigRule.mApiLevels.add(pair);
            }
            return this;
        }

        @NonNull
        private Pair<Integer, Integer> getApiLevelPair(final String apiLevels) throws InvalidSunsettingConfigException {
            // Example: "19,21" gives (19, 21) and "19" gives (19, 19).
            final String[] apiLevel = getPairedValues(apiLevels);

            final String minApiLevel;
            final String maxApiLevel;
            minApiLevel = apiLevel[0].trim();
            if (2 == apiLevel.length) {
                maxApiLevel = apiLevel[1].trim();
            } else {
                maxApiLevel = minApiLevel;
            }

            // A non-numeric level such as "21a" is reported as InvalidSunsettingConfigException.
            // App versions differ here: their NumberFormatException passes through unchanged.
            try {
                return new Pair<>(Integer.parseInt(minApiLevel), Integer.parseInt(maxApiLevel));
            } catch (final NumberFormatException e) {
                throw new InvalidSunsettingConfigException("Invalid format for Api level in the remote config");
            }
        }

        /*
        * Throws an Exception if the value passed does not match the following expected format:
        * The format should be <minValue>, <maxValue> replacing the <min/max Value> with corresponding string.
        * Partial version values are allowed for e.g. 2,5; 2.3,2.7 are valid comma separated values
        * */
        private String[] getPairedValues(final String value) throws InvalidSunsettingConfigException {

            // Trims first, then rejects a leading or trailing comma and any value with three or
            // more comma-separated parts. Examples: " 22, 25 " gives ["22", " 25"], while ",19",
            // "19," and "1,2,3" all throw. Parts are not trimmed here; each caller trims them.
            final String trimmedValue = value.trim();
            if (!(trimmedValue.startsWith(",") || trimmedValue.endsWith(","))) {
                final String[] apiLevels = trimmedValue.split(",");
                // Two parts is the min/max form. Requiring at least one part keeps index 0 valid
                // for callers.
                if (apiLevels.length > 0 && apiLevels.length < 3) {
                    return apiLevels;
                }
            }
            throw new InvalidSunsettingConfigException("Invalid format for apiLevels/appVersion attribute in the sunsetting config");
        }

        /**
         * The value is stored as given, null included, like the other two override setters.
         */
        public Builder showOnBlackdays(final Boolean showOnBlackdays) {
            mSunsetConfigRule.mOptionalMetaDataFields.mShowOnBlackdays = showOnBlackdays;
            return this;
        }

        public Builder durationBetweenInterstitials(final Duration duration) {
            mSunsetConfigRule.mOptionalMetaDataFields.mDurationBetweenInterstitials = duration;
            return this;
        }

        public Builder networkTypeAllowed(final List<String> networkTypeAllowed) {
            mSunsetConfigRule.mOptionalMetaDataFields.mNetworkTypeAllowed = networkTypeAllowed;
            return this;
        }

        public Builder customActivity(final String customActivityName) {
            mSunsetConfigRule.mCustomActivity = customActivityName;
            return this;
        }

        /**
         * No validation happens here. Fields that were never set stay null or false.
         */
        public SunsetConfigRule build() {
            return mSunsetConfigRule;
        }

    }
}
