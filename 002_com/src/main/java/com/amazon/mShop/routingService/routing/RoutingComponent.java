package com.amazon.mShop.routingService.routing;

import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Routes a request through the rule sequence of its rule type.
 */
public class RoutingComponent {

    /**
     * @return true if a rule of the sequence handled the request
     */
    public boolean route(final RoutingRequest request) {
        return RoutingRuleEngine.INSTANCE.getRuleSequence(request.getRuleType()).handle(request);
    }
}
