/*
 * Matches user or redirect navigations on the listed hosts whose query includes app-nav-type. When
 * that parameter equals "modal", ignoring case, handle opens the URL in a modal web activity and
 * returns that call's result. Any other value makes handle return false.
 */
package com.amazon.mShop.mash.urlrules;

import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.google.common.collect.ImmutableMap;

import java.util.EnumSet;
import java.util.Map;

@Keep
public class AppNavTypeHandler extends AbstractHandlerMigrationRoutingRule {
    /**
     * Query condition for the matcher, with value "*". handle itself acts only on the value
     * "modal".
     */
    private static final Map<String, String> PARAMS = ImmutableMap.of("app-nav-type", "*");
    private static final String APP_NAV_TYPE_KEY = "app-nav-type";
    private static final String APP_NAV_TYPE_MODAL = "modal";
    private static final String MATCH_HOST = "*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg"
            + "|cl"
            + "|co.(jp|uk|za)"
            + "|com.(au|br|mx|sg|tr|co|ng|be)"
            + ")";
    private static final EnumSet MATCH_NAVIGATION_TYPESET =
            EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);

    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost(MATCH_HOST)
                    .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
                    .setQueryParameters(PARAMS)
                    .build();

    // This adds support for special treatment of a url as a modal webview in the app
    @Override
    public boolean handle(NavigationRequest request) {
        Uri uri = request.getUri();
        // Null when the parameter is absent; equalsIgnoreCase(null) is false, so handle returns
        // false.
        String appNavType = uri.getQueryParameter(APP_NAV_TYPE_KEY);
        // For example, "modal" and "MODAL" both open the modal, while "sheet" does not.
        if (APP_NAV_TYPE_MODAL.equalsIgnoreCase(appNavType)) {
            // The request context is cast to AmazonActivity, and the start result becomes the
            // handled flag.
            return ActivityUtils.startMShopModalWebActivity((AmazonActivity) request.getContext(), uri);
        }
        return false;
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
