/*
 * Gson reads the rewrite rule from the "rewrite" key. Two patterns are equal only when both are of
 * this type, have the same rewrite and the base class also finds them equal.
 */
package com.amazon.mShop.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A path of a product's detail page, with the rule that rewrites it.
 */
public class DeeplinkConfigDetailPagePattern extends DeeplinkConfigPatternBase {

    @SerializedName("rewrite")
    private String mRewrite;

    public String getRewrite() {
        return mRewrite;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mRewrite) + super.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // instanceof runs first, so null or another type is unequal before the cast.
        return other instanceof DeeplinkConfigDetailPagePattern
                && Objects.equals(mRewrite, ((DeeplinkConfigDetailPagePattern) other).mRewrite) && super.equals(other);
    }
}
