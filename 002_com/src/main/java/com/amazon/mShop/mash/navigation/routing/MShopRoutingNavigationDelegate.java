package com.amazon.mShop.mash.navigation.routing;

import com.amazon.mobile.mash.urlrules.NavigationDelegate;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Offers each navigation of a web view to the app's URL interception rules, through the
 * navigation service's routing.
 */
public class MShopRoutingNavigationDelegate implements NavigationDelegate {

    /**
     * @return whether a routing rule took the navigation over
     */
    @Override
    public boolean handle(NavigationRequest request) {
        final RoutingRequest routingRequest = RoutingRequest
                .builder(request.getContext(), RoutingRequest.RuleType.URL_INTERCEPTION)
                .withUri(request.getUri())
                .withSMASHNavType(request.getNavigationType())
                .withOriginWebView(request.getWebView())
                .withNavigationStartTime(request.getNavigationStartTime())
                .build();
        return ShopKitProvider.getService(NavigationService.class).route(routingRequest);
    }
}
