package com.a9.fez.datamodels.variants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model: a dimension of the twister: its symbol and the name shown for it.
 */
public class DimensionKey {
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("displayString")
    @Expose
    private String displayString;

    public String getSymbol() {
        return symbol;
    }

    public String getDisplayString() {
        return displayString;
    }
}
