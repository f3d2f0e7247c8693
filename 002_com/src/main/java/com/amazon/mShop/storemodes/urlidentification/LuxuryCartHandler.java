package com.amazon.mShop.storemodes.urlidentification;

import androidx.annotation.Keep;

import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Opens the cart of the store mode that a screen shows as a page of its own, so the screen stays in
 * its store mode.
 */
@Keep
public class LuxuryCartHandler implements RoutingRule {

    @Override
    public boolean match(final RoutingRequest request) {
        return request.getUri() != null && ShopKitProvider.getService(StoreModesService.class)
                .isStoreCart(request.getContext(), request.getUri().toString());
    }

    @Override
    public boolean handle(final RoutingRequest request) {
        WebUtils.openWebview(request.getContext(), request.getUri().toString());
        return true;
    }
}
