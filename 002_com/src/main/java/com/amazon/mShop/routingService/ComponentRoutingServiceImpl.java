package com.amazon.mShop.routingService;

import androidx.annotation.Keep;

import com.amazon.mShop.routingService.api.ComponentRoutingService;
import com.amazon.mShop.routingService.api.component.ComponentRoutingRequest;
import com.amazon.mShop.routingService.api.component.ComponentRoutingResult;
import com.amazon.mShop.routingService.component.RoutingEngine;

/**
 * The component routing service registered with the service registry; the routing engine finds
 * the handler.
 */
@Keep
public class ComponentRoutingServiceImpl implements ComponentRoutingService {

    @Override
    public ComponentRoutingResult route(final ComponentRoutingRequest componentRoutingRequest) {
        return RoutingEngine.INSTANCE.handle(componentRoutingRequest);
    }
}
