package com.amazon.mShop.wolfgang.urlinterception;

import com.amazon.platform.navigation.api.routing.RoutingRequest;

import javax.annotation.Nonnull;

/**
 * {@link UriRewriter} rewrites the URI of a routing request.
 */
public interface UriRewriter {
    /**
     * @param routingRequest Routing request having the URI to be rewritten
     * @return rewritten request
     */
    RoutingRequest rewriteRequestUri(@Nonnull final RoutingRequest routingRequest);
}
