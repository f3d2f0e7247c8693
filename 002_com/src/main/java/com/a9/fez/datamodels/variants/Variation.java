/*
 * Gson-mapped pairing of an asin with one index per variant dimension. Variants rewrites these
 * indices in place through the list returned by getValues.
 */
package com.a9.fez.datamodels.variants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Variation {
    @SerializedName("values")
    @Expose
    private List<Integer> values = null;
    @SerializedName("asin")
    @Expose
    private String asin = null;

    public Variation() {
    }

    public Variation(List<Integer> values, String asin) {
        this.values = values;
        this.asin = asin;
    }

    public List<Integer> getValues() {
        return values;
    }

    public String getAsin() { return asin; }
}
