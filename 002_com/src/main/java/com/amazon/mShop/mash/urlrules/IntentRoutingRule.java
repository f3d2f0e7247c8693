package com.amazon.mShop.mash.urlrules;

import androidx.annotation.Keep;

import com.amazon.mobile.mash.mshop.IntentHandler;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.EnumSet;

/**
 * Routes intent: links from user navigations and redirects to {@link IntentHandler}, which starts
 * the exported activity that the embedded intent resolves to.
 */
@Keep
public class IntentRoutingRule extends AbstractHandlerMigrationRoutingRule {

    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setScheme("intent")
                    .setNavigationTypeSet(EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT))
                    .build();

    @Override
    public boolean handle(final NavigationRequest request) {
        return new IntentHandler().handle(request);
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
