/*
 * Matches app links whose first path segment is "browse" and opens them with a BrowseURLProcessor
 * built from the URI.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.BrowseURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens category browse for app links whose path starts with "browse".
 */
public class BrowseURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // Later segments are ignored; for example, "browse/123" matches. A web link fails
        // isAppLink before the segment is read.
        return isAppLink(routingRequest) && "browse".equals(getPathSegment(routingRequest.getUri(), 0));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new BrowseURLProcessor(uri);
    }
}
