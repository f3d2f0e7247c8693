package com.amazon.mShop.routingService.api.component;

/**
 * Handles the component routing requests of the uri key it is registered under.
 */
public interface ComponentRoutingHandler {

    ComponentRoutingResult handle(ComponentRoutingRequest componentRoutingRequest);
}
