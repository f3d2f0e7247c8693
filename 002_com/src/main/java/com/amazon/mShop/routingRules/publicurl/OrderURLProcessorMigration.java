/*
 * Matches app links whose first path segment is "orders" and opens each one with a new
 * OrderURLProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.OrderURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens the orders for app links whose path starts with "orders".
 */
public class OrderURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // Only segment 0 is compared, so "orders/123" matches as well.
        return isAppLink(routingRequest) && "orders".equals(getPathSegment(routingRequest.getUri(), 0));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new OrderURLProcessor(uri);
    }
}
