/*
 * Config model that pairs a subdomain with an inherited list of stealth patterns, filled by Gson
 * from the "subdomain" key.
 */
package com.amazon.mShop.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

/** Stealth deeplink patterns together with their subdomain */
public class DeeplinkConfigStealthPatterns extends DeeplinkConfigPatternsBase<Object> {
    /** The subdomain */
    @SerializedName("subdomain")
    private String mSubdomain;

    /** Return the subdomain */
    public String getSubdomain() {
        return mSubdomain;
    }

    /** Return a new instance with default value */
    public static DeeplinkConfigStealthPatterns defaultValue() {
        DeeplinkConfigStealthPatterns config = new DeeplinkConfigStealthPatterns();
        config.mSubdomain = "private";
        // The default has an empty, non-null pattern list, along with the subdomain "private".
        config.mPatterns = new ArrayList<>(0);
        return config;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DeeplinkConfigStealthPatterns)) {
            return false;
        }

        DeeplinkConfigStealthPatterns otherPatterns = (DeeplinkConfigStealthPatterns) other;
        // Equality needs the same subdomain and whatever the base class compares; hashCode adds
        // the two parts, so equal objects hash alike.
        return Objects.equals(mSubdomain, otherPatterns.mSubdomain) && super.equals(other);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSubdomain) + super.hashCode();
    }
}
