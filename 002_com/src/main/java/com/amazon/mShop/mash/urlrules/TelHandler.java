package com.amazon.mShop.mash.urlrules;

import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.EnumSet;

/**
 * Handles tel: links.
 */
public class TelHandler extends AbstractHandlerMigrationRoutingRule {

    /**
     * As a routing rule it takes the same links as in the navigation rule engine: tel: links from user navigations and redirects.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setScheme("tel")
                    .setNavigationTypeSet(EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT))
                    .build();
    @Override
    public boolean handle(final NavigationRequest request) {
        // Returns WebUtils' result as is; the full tel URI string, scheme included, is passed.
        return WebUtils.handleTelLink(request.getWebView().getContext(), request.getUri().toString());
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
