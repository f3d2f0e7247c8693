package com.a9.fez.datamodels.variants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model: the swatch images of the twister's dimensions.
 */
public class SwatchImages {
    @SerializedName("dimensions")
    @Expose
    private List<SwatchDimension> dimensions;

    public List<SwatchDimension> getDimensions() {
        return dimensions;
    }
}
