/*
 * Adapts a RoutingRule to the Route interface: canHandle returns the rule's match result and
 * handle passes the request on to the rule, so the rule alone decides which requests this route
 * takes.
 */
package com.amazon.mShop.wolfgang.urlinterception;

import com.amazon.mShop.router.Route;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;

public class PharmacyAuthenticationRoute implements Route {

    private final  RoutingRule authenticationHandler;

    public PharmacyAuthenticationRoute(RoutingRule authenticationHandler) {
        this.authenticationHandler = authenticationHandler;
    }

    @Override
    public boolean canHandle(RoutingRequest request) {
        return authenticationHandler.match(request);
    }

    @Override
    public void handle(RoutingRequest request) {
        authenticationHandler.handle(request);
    }
}
