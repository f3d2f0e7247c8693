package com.amazon.vsearch.lens.mshop.data.shopphoto;

import com.amazon.vsearch.modes.v2.json.MarketplaceBannerMetadata;

import java.util.Map;

/**
 * The style snap banners by marketplace id, with a "default" entry for the others. Read by
 * {@link BannerMetadataAdapter}.
 */
public class BannerMetadata {

    private final Map<String, MarketplaceBannerMetadata> mMarketplaces;

    public BannerMetadata(Map<String, MarketplaceBannerMetadata> marketplaces) {
        mMarketplaces = marketplaces;
    }

    /**
     * @return the marketplace's banners, or null when it has none of its own
     */
    public MarketplaceBannerMetadata getBannerMetadataForMarketplace(String marketplaceId) {
        return mMarketplaces.get(marketplaceId);
    }
}
