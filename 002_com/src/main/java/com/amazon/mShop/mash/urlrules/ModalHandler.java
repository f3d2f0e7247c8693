/*
 * Opens two business-registration landing paths in a modal web activity instead of the current web
 * view. A static block builds one path matcher per entry in PATHS, and match accepts a
 * RoutingRequest as soon as any of them matches. handle converts the request and delegates to the
 * legacy overload. That overload rechecks the path by prefix, stops the web view from loading and
 * starts the modal activity with the uri.
 */
package com.amazon.mShop.mash.urlrules;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

@Keep
public class ModalHandler implements NavigationRequestHandler, RoutingRule {
    public static final List<String> PATHS = ImmutableList.of(
        "/business/register/org/landing", "/business/register/user/landing");
    private static final EnumSet MATCH_NAVIGATION_TYPESET = EnumSet.of(
            NavigationType.USER_NAV, NavigationType.REDIRECT);
    /**
     * Filled once in the static block, one matcher per entry of PATHS and in the same order, so
     * adding a path to PATHS also adds a matcher.
     */
    private static List<NavigationRequestUrlMatcher> MATCHER_LIST = new ArrayList<>();

    static {
        for (String path: PATHS) {
            MATCHER_LIST.add(new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                .setHost("*.amazon."
                + "(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|"
                + "com.(au|br|mx|sg|tr|co|ng|be))")
                .setPath(path)
                .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
                .build());
        }
    }

    /**
     * Prefix test: "/business/register/user/landing/step2" passes, while "/business/register" does
     * not. A null path is rejected.
     */
    private boolean isValid(final String path) {
        if (path == null) { return false; }
        for (String validPath : PATHS) {
            if(path.startsWith(validPath)) {
                return true;
            }
        }
        return false;
    }

    @Override
    @Deprecated
    public boolean handle(final NavigationRequest request) {
        Uri uri = request.getUri();
        if (uri != null && isValid(uri.getPath())) {
            request.getWebView().stopLoading();
            Context context = request.getContext();
            // ActivityUtils needs an Activity to start from, so any other kind of context falls
            // through to return false.
            if (context instanceof Activity) {
                ActivityUtils.startMShopModalWebActivity((Activity) context, uri);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean match(RoutingRequest request) {
        // Stops at the first matcher that accepts the request; the request is converted again for
        // each matcher tried.
        for (NavigationRequestUrlMatcher matcher: MATCHER_LIST) {
            if (matcher.matches(RoutingRequest.convertToSMASHNavRequest(request))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handle(RoutingRequest request) {
        return handle(RoutingRequest.convertToSMASHNavRequest(request));
    }
}
