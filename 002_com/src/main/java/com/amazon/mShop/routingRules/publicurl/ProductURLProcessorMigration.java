/*
 * Matches app links to "products" that have a non-empty second segment, and opens them with a
 * ProductURLProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.ProductURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens the details page for app links to "products/ASIN".
 */
public class ProductURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // "products" on its own gives an empty segment 1 and is left to later rules.
        // "products/B0/x" still matches, because later segments are not checked.
        return isAppLink(routingRequest) && "products".equals(getPathSegment(routingRequest.getUri(), 0))
                && !getPathSegment(routingRequest.getUri(), 1).isEmpty();
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new ProductURLProcessor(uri);
    }
}
