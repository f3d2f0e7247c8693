/*
 * Selects the hamburger bottom tab for "/hamburger-tab" URLs on the listed Amazon hosts. A static
 * block builds one matcher per entry in PATHS into MATCHER_LIST, and match returns true on the
 * first matcher that accepts the converted request. Both handle overloads end in
 * handle(NavigationRequest), which selects the tab and then asks the store-modes service to handle
 * a fixed exit string.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** Launch the Hamburger menu. */
@Keep
public class HamburgerTabHandler implements NavigationRequestHandler, RoutingRule {
    private static final List<String> PATHS = ImmutableList.of("/hamburger-tab");
    /**
     * Filled once by the static initializer. Adding a path to PATHS adds a matcher with the same
     * host pattern and navigation types.
     */
    private static List<NavigationRequestUrlMatcher> MATCHER_LIST = new ArrayList<>();

    /**
     * Static initializers run in textual order, so this declaration must stay above the static
     * block that reads it.
     */
    private static final EnumSet MATCH_NAVIGATION_TYPESET =
            EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);

    static {
        for (String path : PATHS) {
            final NavigationRequestUrlMatcher matcher =
                    new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                            .setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
                            .setPath(path)
                            .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
                            .build();
            MATCHER_LIST.add(matcher);
        }
    }

    @Override
    public boolean handle(NavigationRequest request) {
        // A null request, context or URI is rejected. Beyond this check the URI is not used.
        if (request == null || request.getContext() == null || request.getUri() == null) {
            return false;
        }
        final Context context = request.getContext();
        BottomTabService service = ShopKitProvider.getService(BottomTabService.class);
        service.selectTab(BottomTabStack.HAMBURGER);
        // After selecting the tab, passes the fixed "appx_store=exit" string and the context to
        // the store-modes service. The method returns true without checking either call.
        ShopKitProvider.getService(StoreModesService.class).handleURL("appx_store=exit", context);
        return true;
    }

    @Override
    public boolean match(RoutingRequest routingRequest) {
        for (NavigationRequestUrlMatcher matcher : MATCHER_LIST) {
            // The request is converted again for each matcher in the list.
            if (matcher.matches(RoutingRequest.convertToSMASHNavRequest(routingRequest))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handle(RoutingRequest routingRequest) {
        return this.handle(RoutingRequest.convertToSMASHNavRequest(routingRequest));
    }
}
