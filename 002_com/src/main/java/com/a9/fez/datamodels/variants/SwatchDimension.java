package com.a9.fez.datamodels.variants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model: the swatch images of one dimension's values.
 */
public class SwatchDimension {
    @SerializedName("dimensionSymbol")
    @Expose
    private String dimensionSymbol;
    @SerializedName("dimensionValues")
    @Expose
    private List<SwatchDimensionValue> dimensionValues;

    public String getDimensionSymbol() {
        return dimensionSymbol;
    }

    public List<SwatchDimensionValue> getDimensionValues() {
        return dimensionValues;
    }
}
