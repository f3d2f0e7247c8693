/*
 * Matches app links whose path is the single segment "account" and opens them with a
 * YourAccountURLProcssor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.publicurl.YourAccountURLProcssor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens Your Account for app links whose path is "account" alone.
 */
public class YourAccountURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // The size check keeps deeper paths out. For example, "account" has one segment and
        // matches, while "account/notifications" has two and does not.
        return isAppLink(routingRequest) && "account".equals(getPathSegment(routingRequest.getUri(), 0))
                && routingRequest.getUri().getPathSegments().size() == 1;
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new YourAccountURLProcssor(uri);
    }
}
