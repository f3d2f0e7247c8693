/*
 * Matches app links whose first path segment is "deals" and opens each one with a new
 * DealsURLProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.DealsURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens the deals for app links whose path starts with "deals".
 */
public class DealsURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // The comparison is exact on segment 0; for example, "deals/today" matches and "deal"
        // falls through to other rules.
        return isAppLink(routingRequest) && "deals".equals(getPathSegment(routingRequest.getUri(), 0));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new DealsURLProcessor(uri);
    }
}
