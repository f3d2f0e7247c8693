package com.amazon.mShop.storemodes.utils;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Navigation from the store modes' chrome.
 */
public final class StoreNavigationUtils {

    private StoreNavigationUtils() {
    }

    /**
     * Follows {@code uri} as a customer's tap on a link: the routing rules take it (store modes'
     * among them), else it opens as a page above the page shown.
     */
    public static void route(final Context context, final Uri uri) {
        final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        final RoutingRequest request = RoutingRequest.builder(context, RoutingRequest.RuleType.URL_INTERCEPTION)
                .withUri(uri).withSMASHNavType(NavigationType.USER_NAV).build();
        if (!navigationService.route(request)) {
            navigationService.push(new MShopWebFragmentGenerator(NavigationParameters.get(uri)), NavigationStackInfo.CURRENT,
                    new NavigationOrigin(StoreNavigationUtils.class), null);
        }
    }
}
