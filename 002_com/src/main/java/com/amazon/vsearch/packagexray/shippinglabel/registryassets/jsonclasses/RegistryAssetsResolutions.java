/*
 * Gson-mapped set of image URL lists, one per screen-density key. getAssetsPath selects a list by
 * device density and indexes it by asset position, so matching positions across lists should name
 * the same asset.
 */
package com.amazon.vsearch.packagexray.shippinglabel.registryassets.jsonclasses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegistryAssetsResolutions {

    /**
     * Each list starts as an empty ArrayList, so a density key missing from the JSON leaves an
     * empty list rather than null. Any get on that list then throws.
     */
    @SerializedName("hdpi")
    private List<String> hdpi = new ArrayList<>();

    @SerializedName("mdpi")
    private List<String> mdpi = new ArrayList<>();

    @SerializedName("xhdpi")
    private List<String> xhdpi = new ArrayList<>();

    @SerializedName("xxhdpi")
    private List<String> xxhdpi = new ArrayList<>();

    /**
     * This list also serves any density string that getAssetsPath does not match.
     */
    @SerializedName("xxxhdpi")
    private List<String> xxxhdpi = new ArrayList<>();

    public List<String> getHdpi() {
        return hdpi;
    }

    public void setHdpi(List<String> hdpi) {
        this.hdpi = hdpi;
    }

    public List<String> getMdpi() {
        return mdpi;
    }

    public void setMdpi(List<String> mdpi) {
        this.mdpi = mdpi;
    }

    public List<String> getXhdpi() {
        return xhdpi;
    }

    public void setXhdpi(List<String> xhdpi) {
        this.xhdpi = xhdpi;
    }

    public List<String> getXxhdpi() {
        return xxhdpi;
    }

    public void setXxhdpi(List<String> xxhdpi) {
        this.xxhdpi = xxhdpi;
    }

    public List<String> getXxxhdpi() {
        return xxxhdpi;
    }

    public void setXxxhdpi(List<String> xxxhdpi) {
        this.xxxhdpi = xxxhdpi;
    }
}
