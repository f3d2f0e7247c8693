/*
 * Matches any non-null URI, not only app links, that the available SSNAP service's link manager
 * accepts, and opens it with a SsnapDeepLinkProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Launches the SSNAP feature of links that the SSNAP link manager can handle.
 */
public class SsnapDeepLinkProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        final SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);
        // The order of the checks matters: the null-URI and null-service checks come first, so
        // isAvailable and getLinkManager are called only on a registered service and a real URI.
        return routingRequest.getUri() != null && ssnapService != null && ssnapService.isAvailable()
                && ssnapService.getLinkManager().canHandleDeepLink(routingRequest.getUri());
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new SsnapDeepLinkProcessor(uri);
    }
}
