/*
 * Matches links whose scheme equals the calling context's package name and whose path is exactly
 * "/ap/pv", and hands them to a MOACreateAccountURLProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.MOACreateAccountURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Continues account creation for links of the app package's own scheme whose path is "/ap/pv".
 */
public class MOACreateAccountURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // This rule skips isAppLink and compares the whole path, so "/ap/pv/" and "/ap/pv/x" do
        // not match. It needs a non-null request context.
        return routingRequest.getUri() != null && "/ap/pv".equals(routingRequest.getUri().getPath())
                && routingRequest.getContext().getPackageName().equals(routingRequest.getUri().getScheme());
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new MOACreateAccountURLProcessor(uri);
    }
}
