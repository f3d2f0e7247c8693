/*
 * Routes appnav-scheme navigation requests that come from user navigation or redirects to the shop
 * kit's appnav scheme handler. The static matcher decides which requests reach handle, which
 * rejects requests without a URI and otherwise passes the context and URI along, returning the
 * handler's verdict.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import javax.inject.Singleton;

import java.util.EnumSet;

@Singleton
public class AppnavMASHRequestHandler extends AbstractHandlerMigrationRoutingRule {

    /**
     * As a routing rule it takes the same links as in the navigation rule engine: appnav:// links from user navigations and redirects.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setScheme("appnav")
                    .setNavigationTypeSet(EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT))
                    .build();

    @Override
    public boolean handle(NavigationRequest navigationRequest) {
        // A null request or URI yields false, so the request counts as unhandled instead of
        // passing a null URI on.
        if (navigationRequest == null || navigationRequest.getUri() == null) {
            return false;
        }
        Context context = navigationRequest.getContext();
        Uri uri = navigationRequest.getUri();
        // The handler is fetched from the module component on every call rather than cached in a
        // field.
        return PhoneLibShopKitModule.getComponent().getAppnavSchemeHandler().handle(context, uri);
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        // Every call returns the one shared static matcher.
        return MATCHER;
    }
}
