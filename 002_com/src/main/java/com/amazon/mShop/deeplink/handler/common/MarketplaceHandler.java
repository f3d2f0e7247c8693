package com.amazon.mShop.deeplink.handler.common;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Bounces back deep links of no known marketplace, and of another marketplace than the current
 * one; the reason id of a mismatch is the link's marketplace id.
 */
public class MarketplaceHandler implements DeepLinkHandler {

    @Override
    public DeepLinkResult process(final DeepLinkResult result, final DeepLinkTelemetry telemetry) {
        final Localization localization = ShopKitProvider.getService(Localization.class);
        final Marketplace marketplace;
        try {
            marketplace = localization.getMarketplaceForUri(result.getDeeplink().getUri());
        } catch (MarketplaceNotFoundException e) {
            telemetry.trace(this, "No marketplace for the deep link");
            return DeepLinkResult.noDeepLink(result.getDeeplink(), DeepLinkBounceBackReason.CLIENT_INVALID_MARKETPLACE);
        }
        final String marketplaceId = marketplace.getObfuscatedId();
        // For example, a link of marketplace A opened while B is current fails this check and
        // bounces with A's id as the reason id.
        if (!marketplaceId.equals(localization.getCurrentMarketplace().getObfuscatedId())) {
            telemetry.trace(this, "Deep link of another marketplace: " + marketplaceId);
            return DeepLinkResult.noDeepLink(result.getDeeplink(), DeepLinkBounceBackReason.CLIENT_MARKETPLACE_MISMATCH,
                    marketplaceId);
        }
        return result;
    }
}
