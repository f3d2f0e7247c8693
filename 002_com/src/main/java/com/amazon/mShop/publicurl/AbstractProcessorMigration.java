package com.amazon.mShop.publicurl;

import android.net.Uri;

import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

/**
 * A deep link routing rule that hands the requests it matches to a {@link PublicURLProcessor}.
 */
public abstract class AbstractProcessorMigration implements RoutingRule {

    /**
     * @return the processor that opens the URI
     */
    public abstract PublicURLProcessor getProcessor(Uri uri);

    /**
     * Processes the request's URI, with the page of its navigation origin as the calling page.
     */
    @Override
    public boolean handle(final RoutingRequest request) throws PublicURLProcessException {
        final NavigationOrigin origin = request.getNavigationOrigin();
        getProcessor(request.getUri()).doProcess(request.getContext(), origin != null ? origin.getOriginUri() : null);
        return true;
    }
}
