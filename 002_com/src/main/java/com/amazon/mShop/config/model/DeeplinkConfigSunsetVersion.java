package com.amazon.mShop.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** Sunset configuration for version based on operation */
public class DeeplinkConfigSunsetVersion {
    /** Operation applied to the version */
    @SerializedName("operation")
    private String mOperation;

    /** Version sunset range */
    @SerializedName("version")
    private String mVersion;

    /** Return the version sunset range */
    public String getVersion() {
        return mVersion;
    }

    /**
     * Covers both operation and version, matching equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mOperation, mVersion);
    }

    @Override
    public boolean equals(Object other) {
        // Objects.equals makes the comparison null-safe, so two instances with missing fields are
        // equal.
        if (!(other instanceof DeeplinkConfigSunsetVersion)) {
            return false;
        }

        DeeplinkConfigSunsetVersion otherSunset = (DeeplinkConfigSunsetVersion) other;
        return Objects.equals(mOperation, otherSunset.mOperation)
                && Objects.equals(mVersion, otherSunset.mVersion);
    }
}
