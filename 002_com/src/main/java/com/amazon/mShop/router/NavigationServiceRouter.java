package com.amazon.mShop.router;

import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * The router at the root of the scoped routers: it hands requests to the navigation service's
 * routing rules.
 */
public class NavigationServiceRouter implements Router {

    private final NavigationService mNavigationService;

    public NavigationServiceRouter(final NavigationService navigationService) {
        mNavigationService = navigationService;
    }

    @Override
    public boolean route(final RoutingRequest request) {
        return mNavigationService.route(request);
    }
}
