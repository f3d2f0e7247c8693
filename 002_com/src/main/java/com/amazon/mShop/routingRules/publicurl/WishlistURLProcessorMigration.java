/*
 * Matches app links whose first path segment is "wishlists" and opens each one with a new
 * WishlistURLProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens the wish lists for app links whose path starts with "wishlists".
 */
public class WishlistURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // Only segment 0 is compared exactly, so "wishlists/abc" matches and "wishlist" does not.
        return isAppLink(routingRequest) && "wishlists".equals(getPathSegment(routingRequest.getUri(), 0));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new WishlistURLProcessor(uri);
    }
}
