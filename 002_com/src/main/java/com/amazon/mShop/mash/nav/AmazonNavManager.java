package com.amazon.mShop.mash.nav;

import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mShop.mash.urlrules.AbstractHandlerMigrationRoutingRule;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.NavigationOriginUtil;
import com.amazon.mobile.mash.mshop.MASHNavDelegate;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.Collections;
import java.util.EnumSet;

/**
 * Opens native screens for links of the shop's pages that carry an "app-action" parameter, such
 * as "app-action=browse", which opens the category browse screen.
 */
@Keep
public class AmazonNavManager extends AbstractHandlerMigrationRoutingRule implements MASHNavDelegate {
    private static final NavigationRequestUrlMatcher MATCHER = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
            .setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
            .setQueryParameters(Collections.singletonMap("app-action", "*"))
            .setNavigationTypeSet(EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT))
            .build();

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }

    /**
     * False for an action that has no native screen, so the page loads it.
     */
    @Override
    public boolean handle(NavigationRequest request) {
        final Uri uri = request.getUri();
        final String action = uri.isHierarchical() ? uri.getQueryParameter("app-action") : null;
        if ("browse".equals(action)) {
            return ActivityUtils.startCategoryBrowseActivity(request.getContext(), uri,
                    NavigationOriginUtil.getNavigationOrigin(request.getWebView(), getClass()));
        }
        return false;
    }
}
