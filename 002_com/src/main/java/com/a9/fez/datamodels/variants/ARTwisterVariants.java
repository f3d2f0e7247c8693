package com.a9.fez.datamodels.variants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model: the twister's dimensions (their keys, and the values of each in the same order) and
 * its variations, each of which holds one value index per dimension.
 */
public class ARTwisterVariants {
    @SerializedName("dimensionKeys")
    @Expose
    private List<DimensionKey> dimensionKeys;
    @SerializedName("dimensionValues")
    @Expose
    private List<DimensionValues> dimensionValues;
    @SerializedName("variations")
    @Expose
    private List<Variation> variations;

    public List<DimensionKey> getDimensionKeys() {
        return dimensionKeys;
    }

    public List<DimensionValues> getDimensionValues() {
        return dimensionValues;
    }

    public List<Variation> getVariations() {
        return variations;
    }
}
