/*
 * Looks up the current marketplace's id from the ShopKit Localization service and hands it, with
 * the parsed banner metadata, to the PhotoBannerService singleton, which does the choosing. The
 * class keeps no state of its own.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.banner;

import android.content.Context;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.lens.mshop.data.shopphoto.BannerMetadata;
import com.amazon.vsearch.modes.banner.PhotoBannerService;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;

/**
 * Chooses the style snap banner of the lens configuration for the current marketplace, through
 * {@link PhotoBannerService}.
 */
public final class PhotoBannerServiceProvider {

    /**
     * Private so the class is used only through its static method.
     */
    private PhotoBannerServiceProvider() {
    }

    public static void resolveStyleSnapBannerImage(FeaturesProvider featuresProvider, Context context,
                                                   BannerMetadata bannerMetadata) {
        // Read on each call, so a marketplace change is picked up by the next call.
        final String marketplaceId = ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId();
        PhotoBannerService.getInstance().resolveBanner(featuresProvider, context, bannerMetadata, marketplaceId);
    }
}
