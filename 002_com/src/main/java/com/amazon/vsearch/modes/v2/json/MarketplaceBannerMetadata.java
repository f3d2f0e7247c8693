package com.amazon.vsearch.modes.v2.json;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * The banners of one marketplace: the weblabs' banners and the one shown when no weblab gives one.
 */
public class MarketplaceBannerMetadata {

    @SerializedName("default")
    BannerImage defaultMarketplaceBanner;

    @SerializedName("weblabs")
    List<WeblabBannerMetadata> weblabList;

    public BannerImage getDefaultMarketplaceBanner() {
        return defaultMarketplaceBanner;
    }

    public List<WeblabBannerMetadata> getWeblabList() {
        return weblabList != null ? weblabList : Collections.<WeblabBannerMetadata>emptyList();
    }
}
