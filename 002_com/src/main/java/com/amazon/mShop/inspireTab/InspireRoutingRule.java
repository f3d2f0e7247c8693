/*
 * Intercepts /b links that carry a specific node query parameter on supported hosts and sends them
 * to the Inspire bottom tab instead of their usual page. match gates on a weblab, the host, the
 * URL pattern and the Inspire tab being present; handle then passes the URI to InspireController
 * for any shared media id and switches tabs.
 */
package com.amazon.mShop.inspireTab;

import androidx.annotation.Keep;

import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomTabs.BottomTabsBarService;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * RoutingRule implementation to intercept /b url
 */
@Keep
public class InspireRoutingRule implements RoutingRule {
    private static final String PATH = "/b";
    /**
     * Query parameter the URL must carry in addition to the path.
     */
    private static final Map<String, String> PARAMS = ImmutableMap.of("node", "24672145011");
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setPath(PATH)
                    .setQueryParameters(PARAMS)
                    .build();

    @Override
    public boolean match(RoutingRequest request) {
        final BottomTabsBarService bottomTabsBarService = ShopKitProvider.getService(BottomTabsBarService.class);
        // -1 means the bar has no Inspire tab; this lookup runs on every call, before the other
        // checks.
        int tabPosition = bottomTabsBarService.getTabPosition(BottomTabStack.INSPIRE);
        return WeblabHelper.isInspireRoutingRuleEnabled() &&
                WebUtils.isSupportedAmazonHost(request.getUri()) &&
                MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request)) &&
                tabPosition != -1;
    }

    @Override
    public boolean handle(RoutingRequest request) {
        // Done before switching tabs so that a fragment created by the switch reads the new media
        // id in its launch payload.
        InspireController.getInstance().updateShareContentWithRequestUri(request.getUri());
        final BottomTabService bottomTabService = ShopKitProvider.getService(BottomTabService.class);
        String currentBottomTab = bottomTabService.getLastSelectedStack();
        // Compares case-insensitively with the enum name and selects only when another tab is
        // current.
        if (!currentBottomTab.equalsIgnoreCase(BottomTabStack.INSPIRE.name())) {
            bottomTabService.selectTab(BottomTabStack.INSPIRE);
        }
        // Always reports the request as handled.
        return true;
    }
}
