package com.amazon.mShop.config;

import com.google.gson.annotations.SerializedName;

/** Model for deeplink details page clients */
public class DeeplinkDetailPageInfo {
    /** Details config date creation */
    @SerializedName("creation-date")
    private String mCreationDate;

    /** Details config date for update required date */
    @SerializedName("update-required-date")
    private String mUpdateRequiredDate;

    /** Details config date for expiration date */
    @SerializedName("expiration-date")
    private String mExpirationDate;

    /** Details config to check if marketplace id match */
    @SerializedName("marketplace")
    private String mMarketplace;
    /** Details config to check if hash table needs to be created */
    @SerializedName("is-hash-table-created")
    private Boolean mIsHashTableCreated;

    /**
     * The dates are kept as raw strings and are never parsed or checked here.
     */
    public DeeplinkDetailPageInfo(
            String creationDate,
            String updateRequiredDate,
            String expirationDate,
            String marketplace,
            Boolean isHashTableCreated) {
        mCreationDate = creationDate;
        mUpdateRequiredDate = updateRequiredDate;
        mExpirationDate = expirationDate;
        mMarketplace = marketplace;
        mIsHashTableCreated = isHashTableCreated;
    }

    public String getUpdateRequiredDate() {
        return mUpdateRequiredDate;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    /**
     * Returned as read from the JSON, with no format check.
     */
    public String getMarketplace() {
        return mMarketplace;
    }

    /**
     * Returns a boxed Boolean. This is null when the "is-hash-table-created" key is absent from
     * the JSON, so unboxing it without a check can throw.
     */
    public Boolean getIsHashTableCreated() {
        return mIsHashTableCreated;
    }
}
