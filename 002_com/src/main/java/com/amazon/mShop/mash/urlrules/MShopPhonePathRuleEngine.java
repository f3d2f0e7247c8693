package com.amazon.mShop.mash.urlrules;

import androidx.annotation.Keep;

import com.amazon.mShop.checkout.CheckoutService;
import com.amazon.mobile.mash.mshop.MShopNavigationPathRuleEngine;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.mshop.MShopRuleConfig;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mshop.browse.api.BrowseService;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@Keep
public class MShopPhonePathRuleEngine extends MShopNavigationPathRuleEngine implements RoutingRule {

    private static final EnumSet MATCH_NAVIGATION_TYPESET = EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);
    private static final String AMAZON_HOST_PATTERN_WITH_LIMITED_HOSTNAME = "(www.)?"
            + "amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))";
    private static final NavigationRequestUrlMatcher MATCHER = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
            .setHost(AMAZON_HOST_PATTERN_WITH_LIMITED_HOSTNAME)
            .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
            .build();
    /**
     * Stores factories, not instances, so handlers and the services they come from are looked up
     * only when a destination is requested. Destinations absent from the map yield null.
     */
    private static Map<MShopRuleConfig.UrlDestination, Callable<NavigationRequestHandler>> handlerMap = new HashMap<>();

    static {
        handlerMap.put(MShopRuleConfig.UrlDestination.HOME, () -> new HomeHandler());
        handlerMap.put(MShopRuleConfig.UrlDestination.SEARCH, () -> ShopKitProvider.getService(SearchService.class).getNewSearchHandler());
        handlerMap.put(MShopRuleConfig.UrlDestination.BROWSE, () -> ShopKitProvider.getService(BrowseService.class).getNewBrowseHandler());
        handlerMap.put(MShopRuleConfig.UrlDestination.DEALS, () -> new DealsHandler());
        handlerMap.put(MShopRuleConfig.UrlDestination.CART, () -> new CartHandler());
        handlerMap.put(MShopRuleConfig.UrlDestination.DETAIL, () -> new DetailHandler());
        handlerMap.put(MShopRuleConfig.UrlDestination.CHECKOUT, () -> ShopKitProvider.getService(CheckoutService.class).getCheckoutHandler());
    }

    @Override
    protected NavigationRequestHandler getHandler(MShopRuleConfig.UrlDestination handlerType) {
        try {
            // A missing destination falls back to a factory that returns null. An exception thrown
            // by any factory, such as a failing service lookup, is printed and also yields null.
            return handlerMap.getOrDefault(handlerType, () -> null).call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean match(RoutingRequest routingRequest) {
        return MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(routingRequest));
    }

    @Override
    public boolean handle(RoutingRequest routingRequest) {
        // Converting to a NavigationRequest makes this call resolve to the inherited handle
        // overload rather than recurse.
        return this.handle(RoutingRequest.convertToSMASHNavRequest(routingRequest));
    }
}
