package com.a9.fez.tv.model;

/**
 * A variant of the TV on screen: its ASIN and the value of its dimension (its colour, say).
 */
public class TvVariantData {
    private final String asin;
    private final String dimensionValue;

    public TvVariantData(String asin, String dimensionValue) {
        this.asin = asin;
        this.dimensionValue = dimensionValue;
    }
}
