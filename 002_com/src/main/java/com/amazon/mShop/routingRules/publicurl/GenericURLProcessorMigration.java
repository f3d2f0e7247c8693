/*
 * A routing rule that accepts requests whose URI scheme is the shopping web scheme, https or the
 * explicit business scheme. Each match is handed to a generic web processor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.GenericURLProcessor;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.google.common.base.Preconditions;

public class GenericURLProcessorMigration extends AbstractProcessorMigration {
    private static final String HTTPS_SCHEME         = "https";

    @Override
    public boolean match(RoutingRequest routingRequest) {
       // A request without a URI fails here with IllegalArgumentException, before its scheme is
       // read.
       Preconditions.checkArgument(routingRequest.getUri() != null);
       final String scheme = routingRequest.getUri().getScheme();

       // The comparisons are exact and case-sensitive. A null scheme matches none, because equals
       // is called on the constants.
       return "com.amazon.mobile.shopping.web".equals(scheme) ||
               HTTPS_SCHEME.equals(scheme) ||
               "com.amazon.AmazonBusiness.explicit".equals(scheme);
    }

    @Override
    public PublicURLProcessor getProcessor(Uri uri) {
        return new GenericURLProcessor(uri);
    }
}
