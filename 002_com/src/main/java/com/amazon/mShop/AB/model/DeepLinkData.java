/*
 * Gson-mapped config payload that holds two URL lists, read from the JSON keys "commonUrls" and
 * "abUrls". Either list stays null when its key is absent, and toString prints both.
 */
package com.amazon.mShop.AB.model;

import com.amazon.mShop.business.configprovider.Data;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeepLinkData extends Data {
    @SerializedName("commonUrls")
    private List<String> commonUrls;
    @SerializedName("abUrls")
    private List<String> abUrls;

    public List<String> getAbUrls() {
        return abUrls;
    }

    public List<String> getCommonUrls() {
        return commonUrls;
    }

    @Override
    public String toString() {
        return "{commonUrls=" + commonUrls
                + ", abUrls=" + abUrls + "}";
    }
}
