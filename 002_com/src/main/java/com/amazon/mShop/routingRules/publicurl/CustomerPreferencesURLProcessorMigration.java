package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.CustomerPreferencesURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens the language and marketplace preferences for app links whose path starts with
 * "customer-preferences"; the next segment names the action.
 */
public class CustomerPreferencesURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        return isAppLink(routingRequest) && "customer-preferences".equals(getPathSegment(routingRequest.getUri(), 0));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new CustomerPreferencesURLProcessor(uri);
    }
}
