package com.amazon.mShop.router;

import com.amazon.platform.navigation.api.routing.RoutingRequest;

import java.util.Optional;

/**
 * One route of a {@link ScopedRouter}: it says whether it can handle a request and handles it.
 */
public interface Route {

    boolean canHandle(RoutingRequest request);

    void handle(RoutingRequest request);

    /**
     * @return the flag that turns this route on, or empty when the route is always on
     */
    default Optional<FeatureFlag> featureFlag() {
        return Optional.empty();
    }
}
