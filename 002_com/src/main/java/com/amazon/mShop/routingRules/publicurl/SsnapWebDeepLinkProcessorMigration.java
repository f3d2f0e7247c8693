/*
 * Matches http and https links that the SSNAP link manager accepts after conversion, and opens
 * them with a SsnapDeepLinkProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Launches the SSNAP feature of web links (http ones are taken as https) that the SSNAP link
 * manager can handle.
 */
public class SsnapWebDeepLinkProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        final Uri uri = routingRequest.getUri();
        // Any other scheme, such as the app's own, returns false before the service lookup.
        if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return false;
        }
        final SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);
        return ssnapService != null && ssnapService.isAvailable()
                && ssnapService.getLinkManager().canHandleDeepLink(SsnapDeepLinkProcessor.convertUri(uri));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new SsnapDeepLinkProcessor(uri);
    }
}
