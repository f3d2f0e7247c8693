package com.a9.fez.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a product in the AR view's browse sheet: its ASIN (the content) and its properties.
 */
public class ARProductsContent {
    @SerializedName("content")
    public String content;

    @SerializedName("properties")
    public ARProduct properties;
}
