package com.amazon.mShop.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** A pattern that can be matched to a deeplink URL */
public abstract class DeeplinkConfigPatternBase {
    /** Name of this pattern */
    @SerializedName("name")
    private String mName;

    /** The actual pattern to be matched */
    @SerializedName("pattern")
    private String mPattern;

    /** Return the name of this pattern */
    public String getName() {
        return mName;
    }

    /** Return the pattern expression */
    public String getPattern() {
        return mPattern;
    }

    /**
     * Hashes the same two fields that equals compares, so equal patterns always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mName, mPattern);
    }

    @Override
    public boolean equals(Object other) {
        // The check is against the base type, so instances of different subclasses with the same
        // name and pattern compare as equal.
        if (!(other instanceof DeeplinkConfigPatternBase)) {
            return false;
        }

        DeeplinkConfigPatternBase otherPattern = (DeeplinkConfigPatternBase) other;
        return Objects.equals(mName, otherPattern.mName)
                && Objects.equals(mPattern, otherPattern.mPattern);
    }
}
