/*
 * Matches app links whose first path segment is "itemorigin" and opens them with a new
 * AuthenticityUrlProcessor built from the URI.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.AuthenticityUrlProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens the item authenticity screen for app links whose path starts with "itemorigin".
 */
public class AuthenticityUrlProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // Only segment 0 is compared, case-sensitively, so "itemorigin/x" also matches and
        // "ItemOrigin" does not.
        return isAppLink(routingRequest) && "itemorigin".equals(getPathSegment(routingRequest.getUri(), 0));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new AuthenticityUrlProcessor(uri);
    }
}
