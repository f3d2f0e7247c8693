package com.amazon.mShop.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

/**
 * Main class representing the data structure of the patterns-detail-page runtime config.
 */
public class DeeplinkDetailPageConfig {
    /**
     * Filled by Gson, so absent keys stay null. The dates are kept as raw strings and are not
     * parsed here. getAsins returns this internal set itself.
     */
    @SerializedName("asins")
    private HashSet<String> mAsins;
    @SerializedName("creation-date")
    private String mCreationDate;
    @SerializedName("update-required-date")
    private String mUpdateRequiredDate;
    @SerializedName("expiration-date")
    private String mExpirationDate;

    /**
     *
     * @return creation-date of the pattern
     */
    public String getCreationDate() { return mCreationDate; }

    /**
     *
     * @return update-required-date of the pattern
     */
    public String getUpdateRequiredDate() { return mUpdateRequiredDate; }

    /**
     *
     * @return expiration-date of the pattern
     */
    public String getExpirationDate() { return mExpirationDate; }

    /**
     *
     * @return HashSet of ASINs associated with the pattern
     */
    public HashSet<String> getAsins() { return mAsins; }
}
