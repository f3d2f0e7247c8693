/*
 * Routing rule that sends URL requests to the store modes service: match asks the service whether
 * it will handle the request's address, and handle passes that address with the request's context
 * to the service.
 */
package com.amazon.mShop.storemodes.urlidentification;

import androidx.annotation.Keep;

import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Hands to the store modes service the links that enter or leave a store mode.
 */
@Keep
public class StoreModesHandler implements RoutingRule {

    @Override
    public boolean match(final RoutingRequest request) {
        // A request without a URI never matches.
        return request.getUri() != null
                && ShopKitProvider.getService(StoreModesService.class).willHandleURL(request.getUri().toString());
    }

    @Override
    public boolean handle(final RoutingRequest request) {
        return ShopKitProvider.getService(StoreModesService.class).handleURL(request.getUri().toString(), request.getContext());
    }
}
