/*
 * Matches app links whose first path segment is "cart" and opens each one with a new
 * CartURLProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.CartURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens the cart for app links whose path starts with "cart".
 */
public class CartURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // The comparison is exact and case-sensitive on segment 0 only; "cart/view" matches and
        // "carts" does not.
        return isAppLink(routingRequest) && "cart".equals(getPathSegment(routingRequest.getUri(), 0));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new CartURLProcessor(uri);
    }
}
