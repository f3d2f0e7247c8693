/*
 * Intercepts app-store and digital-music purchase URLs on the listed Amazon hosts and hands them
 * to a friend-app launcher. match tests three path matchers against the converted request.
 * handle(RoutingRequest) converts the request and delegates to handle(NavigationRequest), which
 * asks FriendAppProxy.Factory for a launcher for the URL. With no launcher the request is
 * declined. With parental controls enabled it is claimed whether or not the launch succeeds;
 * otherwise the launch result decides.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mShop.details.FriendAppProxy;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

import java.util.EnumSet;

/** Launch the digital store directly instead of loading the page via Web View. */
@Keep
public class DigitalStoreHandler implements NavigationRequestHandler, RoutingRule {

    private static final String MATCH_HOST = "*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))";
    /**
     * The first two paths are patterns ending in "**", while the third names a single page.
     */
    private static final String MATCH_PATH_1 = "/gp/mas/get-appstore/android/**";
    private static final String MATCH_PATH_2 = "/gp/mas/get/android/**";
    private static final String MATCH_PATH_3 = "/gp/dmusic/device/android/buy.html";
    private static final EnumSet MATCH_NAVIGATION_TYPESET = EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);
    private static final NavigationRequestUrlMatcher MATCHER1 = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
            .setHost(MATCH_HOST)
            .setPath(MATCH_PATH_1)
            .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
            .build();
    private static final NavigationRequestUrlMatcher MATCHER2 = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
            .setHost(MATCH_HOST)
            .setPath(MATCH_PATH_2)
            .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
            .build();
    private static final NavigationRequestUrlMatcher MATCHER3 = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
            .setHost(MATCH_HOST)
            .setPath(MATCH_PATH_3)
            .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
            .build();

    @Override
    public boolean handle(NavigationRequest request) {
        Context context = request.getContext();
        Uri requestUri = request.getUri();
        boolean didHandle = false;
        // A null launcher leaves didHandle false, so the request is reported unhandled.
        FriendAppProxy launcher = FriendAppProxy.Factory.getProxy(context, requestUri.toString());
        if (launcher != null) {
            ParentalControlsService parentalControlsService = ShopKitProvider.getService(ParentalControlsService.class);
            // With parental controls on, the launch result is ignored and the request is reported
            // handled in every case.
            if (parentalControlsService.isParentalControlsEnabled()) {
                launcher.launchFriendApp(context, requestUri.toString());
                didHandle = true;
            } else {
               didHandle = launcher.launchFriendApp(context, requestUri.toString());
            }
        }
        return didHandle;
    }

    @Override
    public boolean match(RoutingRequest routingRequest) {
        final NavigationRequest smashRequest = RoutingRequest.convertToSMASHNavRequest(routingRequest);
        // Converts the request once, reuses it across the three matchers, and stops at the first
        // match.
        return MATCHER1.matches(smashRequest) || MATCHER2.matches(smashRequest) || MATCHER3.matches(smashRequest);
    }

    @Override
    public boolean handle(RoutingRequest routingRequest) {
        return this.handle(RoutingRequest.convertToSMASHNavRequest(routingRequest));
    }
}
