package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.HomeURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens home for any link no other deep link rule took; it is the last rule asked.
 */
public class DefaultURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        return routingRequest.getUri() != null;
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new HomeURLProcessor(uri);
    }
}
