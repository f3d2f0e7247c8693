package com.a9.fez.datamodels.variants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model: the image of a swatch.
 */
public class SwatchImageAttributes {
    @SerializedName("media")
    @Expose
    private SwatchMedia media;

    public SwatchMedia getMedia() {
        return media;
    }
}
