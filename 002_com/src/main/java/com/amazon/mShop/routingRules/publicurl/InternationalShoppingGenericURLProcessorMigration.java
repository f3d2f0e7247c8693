package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.InternationalShoppingGenericURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.google.common.base.Preconditions;

/**
 * {@link AbstractProcessorMigration} for the International Shopping use cases.
 */
public class InternationalShoppingGenericURLProcessorMigration extends AbstractProcessorMigration {
    private static final String HTTPS_SCHEME = "https";

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // checkArgument throws IllegalArgumentException when the request carries no URI.
        Preconditions.checkArgument(routingRequest.getUri() != null);

        final Uri uri = routingRequest.getUri();
        final String scheme = uri.getScheme();
        // Accepts the same schemes as GenericURLProcessorMigration, but also requires the
        // countryCode check. Other schemes never match.
        if("com.amazon.mobile.shopping.web".equals(scheme) ||
                HTTPS_SCHEME.equals(scheme) ||
                "com.amazon.AmazonBusiness.explicit".equals(scheme)) {
            return isInternationalShopping(uri);
        }
        return false;
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new InternationalShoppingGenericURLProcessor(uri);
    }

    /**
     * Determines if the request is specifically for International Shopping.
     * @param uri the request uri
     * @return {@code true} if the request is exclusively for International Shopping, otherwise {@code false}
     */
    private static boolean isInternationalShopping(final Uri uri) {
        // The value is read with findEmbeddedQueryParameter. Only the exact lowercase "ais"
        // matches, so "AIS" or a missing value does not.
        final String countryCode = WebUtils.findEmbeddedQueryParameter(uri, "countryCode");
        return "ais".equals(countryCode);
    }
}
