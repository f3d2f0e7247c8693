/*
 * Gson-mapped model of the deeplink runtime config. Each field is bound to a hyphenated JSON key
 * through SerializedName and can be read only through getters. DeeplinkConfigProvider parses the
 * fetched JSON into this type and falls back to defaultValue when parsing fails or yields null.
 * Two configs are equal when all seven fields match.
 */
package com.amazon.mShop.config;

import com.amazon.mShop.config.model.DeeplinkConfigAllowedPatterns;
import com.amazon.mShop.config.model.DeeplinkConfigBlockedPatterns;
import com.amazon.mShop.config.model.DeeplinkConfigDetailPagePatterns;
import com.amazon.mShop.config.model.DeeplinkConfigLegacyPatterns;
import com.amazon.mShop.config.model.DeeplinkConfigStealthPatterns;
import com.amazon.mShop.config.model.DeeplinkConfigSunsetVersion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Main class representing the data structure of the deeplink config from the runtime config service.
 */
public class DeeplinkConfig {
    /**
     * DeepLinkConfigAppStartListener compares this string with the version kept in its data store;
     * a null or different stored value triggers a new-version metric and a store write.
     */
    @SerializedName("version")
    private String mVersion;
    /**
     * JSON keys missing from the payload leave their fields null under Gson, so getters on a
     * parsed config may return null, while defaultValue fills every field.
     */
    @SerializedName("sunset-versions")
    private List<DeeplinkConfigSunsetVersion> mSunsetVersions;
    @SerializedName("patterns-block")
    private DeeplinkConfigBlockedPatterns mBlockedPatterns;
    @SerializedName("patterns-stealth")
    private DeeplinkConfigStealthPatterns mStealthPatterns;
    @SerializedName("patterns-allow")
    private DeeplinkConfigAllowedPatterns mAllowedPatterns;
    @SerializedName("patterns-legacy")
    private DeeplinkConfigLegacyPatterns mLegacyPatterns;
    @SerializedName("patterns-detail-page")
    private DeeplinkConfigDetailPagePatterns mDetailPagePatterns;

    /**
     * @return Version of the config
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * @return List of sunset versions
     */
    public  List<DeeplinkConfigSunsetVersion> getSunsetVersions() {
        // Returns the held list itself, so changes made by a caller alter this config and its
        // equality and hash.
        return mSunsetVersions;
    }

    /**
     * @return List of patterns to block
     */
    public DeeplinkConfigBlockedPatterns getBlockedPatterns() {
        return mBlockedPatterns;
    }

    /**
     * @return List of patterns to stealth launch
     */
    public DeeplinkConfigStealthPatterns getStealthPatterns() {
        return mStealthPatterns;
    }

    /**
     * @return List of patterns to allow
     */
    public DeeplinkConfigAllowedPatterns getAllowedPatterns() {
        return mAllowedPatterns;
    }

    /**
     * @return List of patterns to apply legacy access req
     */
    public DeeplinkConfigLegacyPatterns getLegacyPatterns() {
        return mLegacyPatterns;
    }

    /**
     * @return the class containing the detail page patterns
     */
    public DeeplinkConfigDetailPagePatterns getDetailPagePatterns() {
        return mDetailPagePatterns;
    }

    /**
     * Helper function to generate a default instance of deeplink config object
     *
     * @return Default config object
     */
    public static DeeplinkConfig defaultValue() {
        // No setters exist, so the fields are assigned directly on a fresh instance.
        DeeplinkConfig deeplinkConfig = new DeeplinkConfig();
        // After a failed fetch the provider returns this config, so the app-start listener records
        // version "1.0" the first time the stored version differs from it.
        deeplinkConfig.mVersion = "1.0";
        // An empty list rather than null lets callers iterate sunset versions without a null
        // check.
        deeplinkConfig.mSunsetVersions = new ArrayList<>(0);
        deeplinkConfig.mBlockedPatterns = DeeplinkConfigBlockedPatterns.defaultValue();
        deeplinkConfig.mStealthPatterns = DeeplinkConfigStealthPatterns.defaultValue();
        deeplinkConfig.mAllowedPatterns = DeeplinkConfigAllowedPatterns.defaultValue();
        deeplinkConfig.mLegacyPatterns = DeeplinkConfigLegacyPatterns.defaultValue();
        deeplinkConfig.mDetailPagePatterns = DeeplinkConfigDetailPagePatterns.defaultValue();
        return deeplinkConfig;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal configs get equal hashes;
        // Objects.hash accepts null fields.
        return Objects.hash(mVersion, mSunsetVersions, mBlockedPatterns, mStealthPatterns,
                mAllowedPatterns, mLegacyPatterns, mDetailPagePatterns);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof DeeplinkConfig)) {
            return false;
        }

        DeeplinkConfig config = (DeeplinkConfig) obj;
        // Objects.equals treats two nulls as equal and otherwise uses each field's own equals;
        // list equality depends on order, so the same sunset versions in a different order compare
        // unequal.
        return Objects.equals(mVersion, config.mVersion)
                && Objects.equals(mSunsetVersions, config.mSunsetVersions)
                && Objects.equals(mBlockedPatterns, config.mBlockedPatterns)
                && Objects.equals(mStealthPatterns, config.mStealthPatterns)
                && Objects.equals(mAllowedPatterns, config.mAllowedPatterns)
                && Objects.equals(mLegacyPatterns, config.mLegacyPatterns)
                && Objects.equals(mDetailPagePatterns, config.mDetailPagePatterns);
    }
}
