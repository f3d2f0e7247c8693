/*
 * Routes account-area paths on the listed hosts to the ME bottom tab. These include order history,
 * wish lists, buy-again and profile pages. match tries the NEW_PATHS matchers first and accepts
 * one only when the NAVX_ME_TAB_DEEPLINK_V2_ANDROID treatment is "T1". It then tries the PATHS
 * matchers with no treatment check. Routing handle converts the request and, when the
 * APPX_ANDROID_DEEPLINK treatment is "T1", selects the ME tab, exits the store mode and opens the
 * URL in a web view.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

@Keep
public class AppXMeTabHandler implements NavigationRequestHandler, RoutingRule {
    /**
     * Legacy paths. match accepts these whatever the treatments are.
     */
    private static final List<String> PATHS = ImmutableList.of(
            "/gp/your-account/order-history",
            "/gp/your-account/order-details",
            "/gp/your-account/gateway/orders",
            "/gp/aw/ls",
            "/hz/wishlist/ls/lol",
            "/gp/buyagain",
            "/hz/wishlist/ls",
            "/gp/css/homepage.html"
    );

    /**
     * Paths that match only under the V2 treatment. Package-private, so same-package code can read
     * the list.
     */
    static final List<String> NEW_PATHS = ImmutableList.of(
            "/orders",
            "/your-orders",
            "/gp/your-account/ship-track",
            "/hz/wishlist/ls/*",
            "/gp/aw/ya",
            "/gc/*",
            "/asv/reload/",
            "/gp/gc/create",
            "/hz/follow/timeline",
            "/gp/profile/follows",
            "/gp/mobile/ybh"
    );

    private static final EnumSet MATCH_NAVIGATION_TYPESET =
            EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);

    /**
     * Both lists are filled once in the static block, with one matcher per path, all sharing the
     * same host pattern and navigation types.
     */
    private static List<NavigationRequestUrlMatcher> MATCHER_LIST = new ArrayList<>();
    private static List<NavigationRequestUrlMatcher> NEW_MATCHER_LIST = new ArrayList<>();

    static {
        for (String path : PATHS) {
            NavigationRequestUrlMatcher matcher = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder().setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))").setPath(path).setNavigationTypeSet(MATCH_NAVIGATION_TYPESET).build();
            MATCHER_LIST.add(matcher);
        }
        for (String path : NEW_PATHS) {
            NavigationRequestUrlMatcher matcher = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder().setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))").setPath(path).setNavigationTypeSet(MATCH_NAVIGATION_TYPESET).build();
            NEW_MATCHER_LIST.add(matcher);
        }
    }

    @Deprecated
    @Override
    public boolean handle(NavigationRequest request) {
        // This check comes before the null checks, so the treatment is triggered even for a null
        // request. The comparison ignores case.
        if (!"T1".equalsIgnoreCase(Weblabs.getWeblab(R.id.APPX_ANDROID_DEEPLINK).triggerAndGetTreatment())) {
            return false;
        }

        if (request == null || request.getContext() == null || request.getUri() == null) {
            return false;
        }

        Context context = request.getContext();
        BottomTabService bottomTabService = ShopKitProvider.getService(BottomTabService.class);
        // Selects the ME tab, sends "appx_store=exit" to StoreModesService, and then opens the
        // URL. Any non-null request that reaches this point returns true.
        bottomTabService.selectTab(BottomTabStack.ME);
        ShopKitProvider.getService(StoreModesService.class).handleURL("appx_store=exit", context);
        WebUtils.openWebview(context, request.getUri().toString());
        return true;
    }

    @Override
    public boolean match(RoutingRequest request) {
        // A NEW_PATHS hit without "T1" does not return; the loop goes on and falls back to the
        // legacy list. For example, "/orders" matches only under "T1", while "/gp/buyagain" always
        // matches. The treatment is triggered only when a new path matches.
        for (NavigationRequestUrlMatcher matcher : NEW_MATCHER_LIST) {
            // The request is converted again for each matcher.
            if (matcher.matches(RoutingRequest.convertToSMASHNavRequest(request))) {
                if ("T1".equalsIgnoreCase(Weblabs.getWeblab(R.id.NAVX_ME_TAB_DEEPLINK_V2_ANDROID).triggerAndGetTreatment())) {
                    return true;
                }
            }
        }
        for (NavigationRequestUrlMatcher matcher : MATCHER_LIST) {
            if (matcher.matches(RoutingRequest.convertToSMASHNavRequest(request))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handle(RoutingRequest request) {
        // Delegates to the deprecated NavigationRequest handler, so routed requests pass the same
        // APPX_ANDROID_DEEPLINK check and null checks.
        return handle(RoutingRequest.convertToSMASHNavRequest(request));
    }
}
