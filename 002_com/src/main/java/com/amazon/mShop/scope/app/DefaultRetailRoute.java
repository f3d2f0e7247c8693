package com.amazon.mShop.scope.app;

import com.amazon.mShop.router.NavigationServiceRouter;
import com.amazon.mShop.router.Route;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * The last route of the retail scope: it takes every request that no route before it took, and
 * hands it to the navigation service's routing rules. Handing it to the parent router instead
 * would bring a marketplace request back to the retail scope.
 */
public class DefaultRetailRoute implements Route {
    private final BaseRetailScope.Dependencies mDependencies;

    public DefaultRetailRoute(BaseRetailScope.Dependencies dependencies) {
        mDependencies = dependencies;
    }

    @Override
    public boolean canHandle(RoutingRequest request) {
        return true;
    }

    @Override
    public void handle(RoutingRequest request) {
        new NavigationServiceRouter(mDependencies.getNavigationService()).route(request);
    }
}
