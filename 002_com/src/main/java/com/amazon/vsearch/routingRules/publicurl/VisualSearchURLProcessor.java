package com.amazon.vsearch.routingRules.publicurl;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.routingRules.publicurl.AbstractProcessorMigration;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens the visual search for app links to "products" that ask for its flow ("searchtype=flow"),
 * with the link's parameters as the deep link's, as {@link VisualSearchHandler} does for web links.
 */
@Keep
public class VisualSearchURLProcessor extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        return isAppLink(routingRequest) && routingRequest.getUri().isHierarchical()
                && "products".equals(getPathSegment(routingRequest.getUri(), 0))
                && "flow".equals(routingRequest.getUri().getQueryParameter("searchtype"));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new PublicURLProcessor(uri) {
            @Override
            protected void doProcess(final Context context) {
                VisualSearchHandler.startVisualSearch(context, mUri);
            }

            @Override
            public String getMetricIdentity() {
                return "VisualSearch";
            }
        };
    }
}
