/*
 * Plain data holder for one product that Gson fills from JSON, matching each field to the key in
 * its @SerializedName. It implements Serializable so it can be passed through Java serialization
 * as a whole.
 */
package com.a9.fez.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ARProduct implements Serializable {

    @SerializedName("url")
    public String modelDownloadUrl;

    @SerializedName("arProductType")
    public String productType;

    @SerializedName("title")
    public String title;

    @SerializedName("price")
    public String price;

    @SerializedName("averageOverallRating")
    public Double rating;

    @SerializedName("totalReviewCount")
    public String totalReviewCount;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("productWidth")
    public Float productWidth;

    @SerializedName("productHeight")
    public Float productHeight;

    @SerializedName("productDepth")
    public Float productDepth;

    @SerializedName("orientation")
    public String orientation;

    @SerializedName("variant")
    public String productVariant;

    @SerializedName("isEligibleForPrimeShipping")
    public Boolean primeEligible;

    /**
     * Variants uses this value as the key of its product map, so two products with the same asin
     * keep only the one read later.
     */
    @SerializedName("asin")
    public String asin;
}
