/*
 * Routes gateway secondary-page requests to a web view. getMatcher supplies a matcher for the
 * listed hosts, the single secondary.html path, and user or redirect navigations only. handle
 * opens the request's full URI through WebUtils.openWebview.
 */
package com.amazon.mShop.home.web;

import androidx.annotation.Keep;

import com.amazon.mShop.mash.urlrules.AbstractHandlerMigrationRoutingRule;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.EnumSet;

@Keep
public class MShopWebGatewaySecondaryPageHandler extends AbstractHandlerMigrationRoutingRule {

    private static final String MATCH_HOST = "*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))";
    private static final String MATCH_PATH = "/gp/gw/ajax/secondary.html";

    /**
     * Navigations of any other type do not match, so this rule leaves them to other handlers.
     */
    private static final EnumSet MATCH_NAVIGATION_TYPESET = EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);
    
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost( MATCH_HOST )
                    .setPath( MATCH_PATH )
                    .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
                    .build();

    @Override
    public boolean handle(NavigationRequest request) {

        WebUtils.openWebview(request.getContext(), request.getUri().toString());
        // Always reports the request as handled once the web view has been opened.
        return true;
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
