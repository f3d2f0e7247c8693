package com.amazon.mShop.storemodes.urlidentification;

import androidx.annotation.Keep;

import com.amazon.mShop.storemodes.configurations.bond.StoreBondConfigUS;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Hands to the store modes service the links into the luxury store ({@link StoreBondConfigUS}),
 * when the service has that store.
 */
@Keep
public class LuxuryStoreHandler extends StoreModesHandler {

    private static final StoreBondConfigUS LUXURY_STORE = new StoreBondConfigUS();

    @Override
    public boolean match(final RoutingRequest request) {
        return request.getUri() != null && LUXURY_STORE.ingressUrlMatch(request.getUri().toString()) && super.match(request);
    }
}
