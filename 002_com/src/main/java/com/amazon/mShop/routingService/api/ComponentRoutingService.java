package com.amazon.mShop.routingService.api;

import com.amazon.mShop.routingService.api.component.ComponentRoutingRequest;
import com.amazon.mShop.routingService.api.component.ComponentRoutingResult;

/**
 * Routes a component request to the handler registered for its uri key.
 */
public interface ComponentRoutingService {

    ComponentRoutingResult route(ComponentRoutingRequest componentRoutingRequest);
}
