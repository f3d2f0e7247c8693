/*
 * Implements UriRewriter as a pass-through: the constructor keeps neither argument, and
 * rewriteRequestUri returns the very same request object it receives.
 */
package com.amazon.mShop.wolfgang.urlinterception;

import com.amazon.mShop.wolfgang.config.PharmacyURLConfig;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

import javax.annotation.Nonnull;

public class UriRewriterImpl implements UriRewriter {

    public interface Dependencies {}

    public UriRewriterImpl(final PharmacyURLConfig urlConfig, final UriRewriterImpl.Dependencies dependencies) { }

    @Override
    public RoutingRequest rewriteRequestUri(@Nonnull RoutingRequest routingRequest) {
        return routingRequest;
    }
}
