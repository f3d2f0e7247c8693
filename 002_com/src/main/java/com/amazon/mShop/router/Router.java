package com.amazon.mShop.router;

import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Routes a request to the screen that handles it.
 */
public interface Router {

    /**
     * @return true if a route handled the request
     */
    boolean route(RoutingRequest request);
}
