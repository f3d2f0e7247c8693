package com.a9.fez.datamodels.variants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model: the values of one twister dimension, in index order.
 */
public class DimensionValues {
    @SerializedName("dimensionValueList")
    @Expose
    private List<String> dimensionValueList;

    public List<String> getDimensionValueList() {
        return dimensionValueList;
    }
}
