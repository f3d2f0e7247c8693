package com.amazon.vsearch.modes.v2.json;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Map;

/**
 * The banners of one weblab, by treatment. Of several weblabs, the one of highest rank is tried
 * first.
 */
public class WeblabBannerMetadata {

    @SerializedName("weblab")
    String weblabName;

    @SerializedName("rank")
    int rank;

    @SerializedName("treatments")
    Map<String, BannerImage> treatments;

    public String getWeblabName() {
        return weblabName;
    }

    public int getRank() {
        return rank;
    }

    /**
     * @return the banner of the treatment, or null when the treatment has none
     */
    public BannerImage getBannerImageForTreatment(String treatment) {
        return (treatments != null ? treatments : Collections.<String, BannerImage>emptyMap()).get(treatment);
    }
}
