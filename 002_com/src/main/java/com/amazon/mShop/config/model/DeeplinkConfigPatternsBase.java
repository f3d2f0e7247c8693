package com.amazon.mShop.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * A group of deep link patterns of the config, as read from its JSON.
 */
public abstract class DeeplinkConfigPatternsBase<T> {

    @SerializedName("patterns")
    protected List<T> mPatterns;

    public List<T> getPatterns() {
        return mPatterns;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mPatterns);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return Objects.equals(mPatterns, ((DeeplinkConfigPatternsBase<?>) other).mPatterns);
    }
}
