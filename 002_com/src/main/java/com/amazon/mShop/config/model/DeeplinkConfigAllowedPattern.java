/*
 * Gson fills the map and scheme fields from the JSON keys named in the annotations. Equality and
 * hashing combine them with the base class's fields, so equal patterns also hash alike.
 */
package com.amazon.mShop.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A path the app opens itself: the rule that rewrites it, and the scheme it is opened with.
 */
public class DeeplinkConfigAllowedPattern extends DeeplinkConfigPatternBase {

    @SerializedName("map")
    private String mMap;

    @SerializedName("scheme")
    private String mScheme;

    public String getMap() {
        return mMap;
    }

    public String getScheme() {
        return mScheme;
    }

    @Override
    public int hashCode() {
        // Adds the base hash, matching equals, which also defers to the base class.
        return Objects.hash(mMap, mScheme) + super.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DeeplinkConfigAllowedPattern)) {
            return false;
        }
        DeeplinkConfigAllowedPattern otherPattern = (DeeplinkConfigAllowedPattern) other;
        return Objects.equals(mMap, otherPattern.mMap) && Objects.equals(mScheme, otherPattern.mScheme)
                && super.equals(other);
    }
}
