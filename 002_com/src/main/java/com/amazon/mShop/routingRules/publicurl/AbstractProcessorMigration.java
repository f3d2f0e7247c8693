package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.PublicURLProcessException;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.List;

/**
 * A deep link routing rule that hands the requests it matches to a {@link PublicURLProcessor}.
 */
public abstract class AbstractProcessorMigration implements RoutingRule {

    /**
     * @return the processor that opens the URI
     */
    public abstract PublicURLProcessor getProcessor(Uri uri);

    /**
     * @return true for a link of the app's own scheme, which names a screen by its path; web links
     * go to the generic rule
     */
    protected static boolean isAppLink(final RoutingRequest request) {
        return request.getUri() != null && !new GenericURLProcessorMigration().match(request);
    }

    /**
     * @return the path segment at the index, or an empty string when the path is shorter
     */
    protected static String getPathSegment(final Uri uri, final int index) {
        final List<String> segments = uri.getPathSegments();
        return index < segments.size() ? segments.get(index) : "";
    }

    /**
     * Processes the request's URI, with the page of its navigation origin as the calling page.
     */
    @Override
    public boolean handle(final RoutingRequest request) throws PublicURLProcessException {
        final NavigationOrigin origin = request.getNavigationOrigin();
        getProcessor(request.getUri()).process(request.getContext(), origin != null ? origin.getOriginUri() : null);
        return true;
    }
}
