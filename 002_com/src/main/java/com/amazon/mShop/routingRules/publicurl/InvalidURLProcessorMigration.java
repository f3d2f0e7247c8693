package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.GenericDeepLinkUriValidator;
import com.amazon.mShop.publicurl.HomeURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.google.common.base.Preconditions;

/**
 * This {@link AbstractProcessorMigration} is used to filter invalid requests
 * that do not need to be handled by {@link GenericURLProcessorMigration}.
 */
public class InvalidURLProcessorMigration extends AbstractProcessorMigration {

    protected static final String HOME = "";
    private static final String HTTPS_SCHEME = "https";

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        final Uri uri = routingRequest.getUri();
        // checkArgument throws IllegalArgumentException when the request carries no URI.
        Preconditions.checkArgument(uri != null);
        final String scheme = routingRequest.getUri().getScheme();
        // Only web-style schemes are checked here. Any other scheme returns false and is left to
        // other migrations.
        if ("com.amazon.mobile.shopping.web".equals(scheme) ||
                HTTPS_SCHEME.equals(scheme) ||
                "com.amazon.AmazonBusiness.explicit".equals(scheme)) {

            // If a URI has any of these identifiers:
            // (1) has a null or unexpected extension,
            // (2) is not from a supported Amazon host,
            // It should be treated as invalid.

            return !(GenericDeepLinkUriValidator.isValidDeepLinkUri(uri) && WebUtils.isSupportedAmazonHost(uri));
        }
        return false;
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        // A matched URI opens the home screen instead of a webview.
        return new HomeURLProcessor(uri);
    }
}
