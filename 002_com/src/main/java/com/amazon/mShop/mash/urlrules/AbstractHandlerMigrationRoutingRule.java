package com.amazon.mShop.mash.urlrules;

import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;

/**
 * A navigation handler that also serves as a routing rule: a routing request is turned into a
 * navigation request, matched with the handler's matcher and handed to the handler.
 */
public abstract class AbstractHandlerMigrationRoutingRule implements NavigationRequestHandler, RoutingRule {

    public abstract NavigationRequestUrlMatcher getMatcher();

    @Override
    public boolean match(RoutingRequest request) {
        return getMatcher().matches(RoutingRequest.convertToSMASHNavRequest(request));
    }

    @Override
    public boolean handle(RoutingRequest request) {
        return handle(RoutingRequest.convertToSMASHNavRequest(request));
    }
}
