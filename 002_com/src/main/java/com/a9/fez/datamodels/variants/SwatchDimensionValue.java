package com.a9.fez.datamodels.variants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model: a dimension value and its swatch image.
 */
public class SwatchDimensionValue {
    @SerializedName("displayString")
    @Expose
    private String displayString;
    @SerializedName("imageAttributes")
    @Expose
    private SwatchImageAttributes imageAttributes;

    public String getDisplayString() {
        return displayString;
    }

    public SwatchImageAttributes getImageAttributes() {
        return imageAttributes;
    }
}
