/*
 * Matches app links that have no path segments and opens them with a HomeURLProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.HomeURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens home for app links without a path.
 */
public class HomeURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // With no segments, getPathSegment returns an empty string, which counts as a match here;
        // any first segment at all rules the link out.
        return isAppLink(routingRequest) && getPathSegment(routingRequest.getUri(), 0).isEmpty();
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new HomeURLProcessor(uri);
    }
}
