package com.amazon.mShop.appflow.assembly.routing;

import androidx.annotation.Keep;

import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;

/**
 * The routing rule of the AppFlow ingress link ("/appflow-ingress"): it hands the link to the AppFlow route,
 * which takes it while the AppFlow weblab is in treatment T2 and launches the experience that the link names.
 */
@Keep
public class FlowRoutingRule implements RoutingRule {

    private final AppFlowRoute route = new AppFlowRoute(new AppFlowGenericScope());

    @Override
    public boolean match(final RoutingRequest request) {
        return route.canHandle(request);
    }

    @Override
    public boolean handle(final RoutingRequest request) {
        route.handle(request);
        return true;
    }
}
