/*
 * Matches app links whose path is exactly "/account/create" and opens them with a
 * StartCreateAccountUrlProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.publicurl.StartCreateAccountUrlProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Starts account creation for app links whose path is "/account/create".
 */
public class StartCreateAccountUrlProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // The full path is compared, so a trailing slash or an extra segment does not match.
        // getUri is non-null here because isAppLink checks it first.
        return isAppLink(routingRequest) && "/account/create".equals(routingRequest.getUri().getPath());
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new StartCreateAccountUrlProcessor(uri);
    }
}
