/*
 * Appends a "tag" query parameter to a deep link, chosen by the current marketplace, when the app
 * reports a preload associate tag. The marketplace id comes from Localization. MarketplaceUtils
 * maps it to a name, and PreloadTagUtils maps that name to a tag. On success, a new show result is
 * built that keeps the input's reasons; in every other case the input result is returned
 * unchanged.
 */
package com.amazon.mShop.deeplink.handler.common;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.util.MarketplaceUtils;
import com.amazon.mShop.deeplink.util.PreloadTagUtils;
import com.amazon.mShop.deeplink.util.URIUtils;
import com.amazon.mShop.util.Maps;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * DeepLinkHandler which adds the preload tag parameter (if available) to the current deeplink.
 */
public class PreloadHandler implements DeepLinkHandler {

    /**
     * Both services are fetched from ShopKitProvider when the handler is constructed, so they must
     * be registered before it is created.
     */
    private final ApplicationInformation applicationInformation = ShopKitProvider.getService(
            ApplicationInformation.class);
    private final Localization localization = ShopKitProvider.getService(Localization.class);

    @Override
    public DeepLinkResult process(DeepLinkResult result, DeepLinkTelemetry telemetry) {
        final DeepLink deeplink = result.getDeeplink();
        final String preloadAssociate = applicationInformation.getPreloadAssociateTag();
        // A null or empty associate tag skips every marketplace lookup.
        if (!TextUtils.isEmpty(preloadAssociate)) {
            telemetry.trace(this, String.format("Found preload associate tag: %s", preloadAssociate));
            final String marketplaceId = localization.getCurrentMarketplace().getObfuscatedId();
            String marketplaceName = MarketplaceUtils.getMarketplaceNameFromObfuscatedId(marketplaceId);
            telemetry.trace(this, String.format("%s -> %s", marketplaceId, marketplaceName));
            String preloadTag = PreloadTagUtils.getPreloadTagFromMarketplaceName(marketplaceName);
            // A null tag means the marketplace name has no preload tag. The link passes through
            // unchanged, and only a counter and a trace record it.
            if (preloadTag != null) {
                Uri uri = deeplink.getUri();
                telemetry.trace(this, String.format("Adding preload tag to the URL: %s", preloadTag));
                uri = URIUtils.deepAppendQueryStrings(uri, Maps.of("tag", preloadTag));
                // The show reason, outcome reason id and rule identifier are copied from the
                // input, so the earlier decision survives the added tag.
                return DeepLinkResult.showDeepLink(new DeepLink(uri, deeplink.getReferrer()),
                        result.getShowDeepLinkReason(),
                        result.getOutcomeReasonId(),
                        result.getRuleIdentifier());
            } else {
                // Return unblocked for clients to continue processing.
                telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.NoMatchingPreloadTag);
                telemetry.trace(this, String.format("Unexpected null tag for marketplace %s", marketplaceName));
            }
        }
        // Both the empty-tag path and the null-tag path reach this point and return the input
        // result as it is.
        telemetry.trace(this, "No preload associate tag. Will not add preload tag to the URL");
        return result;
    }
}
