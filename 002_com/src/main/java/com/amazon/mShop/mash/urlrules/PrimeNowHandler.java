/*
 * Hands navigations on the PRIME_NOW host pattern to a companion app through PrimeNowProxy. When
 * its treatment is on, handle first rewrites the custom scheme to https. It then asks
 * FriendAppProxy whether the url belongs to that app and launches the app. After a successful
 * launch on a redirect in a web context, it pops the empty view.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.details.FriendAppProxy;
import com.amazon.mShop.details.PrimeNowProxy;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.EnumSet;

@Keep
public class PrimeNowHandler extends AbstractHandlerMigrationRoutingRule {
    static final String PRIME_NOW_HOST_PATTERN = "primenow.amazon."
            + "(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|"
            + "com.(au|br|mx|sg|tr|co|ng|be))";

    /**
     * No path is set, so every path on these hosts matches, for initial loads as well as user
     * navigations and redirects.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost(PRIME_NOW_HOST_PATTERN)
                    .setNavigationTypeSet(EnumSet.of(
                            NavigationType.USER_NAV, NavigationType.REDIRECT,
                            NavigationType.INITIAL_LOAD))
                    .build();

    private static final String PRIME_NOW_SCHEME = "x-amzn-primenow";
    private static final String HTTPS_SCHEME = "https";

    @Override
    @Deprecated
    public boolean handle(final NavigationRequest request) {
        boolean isHandled = false;

        Context context = request.getContext();
        String url = request.getUri().toString();
        if (hasPrimeNowScheme(request)) {
            url = request.getUri().buildUpon().scheme(HTTPS_SCHEME).build().toString();
        }

        if (FriendAppProxy.isPrimeNowUrl(context, url)) {
            isHandled = PrimeNowProxy.getInstance().launchFriendApp(context, url);
            if (isHandled) {
                // Drop the Prime Now url from the webview stack.
                if (request.getNavigationType() == NavigationType.REDIRECT) {
                    if (WebUtils.isWebContext(context)) {
                        WebUtils.popEmptyView((AmazonActivity) context);
                    }
                }
            }
        }

        return isHandled;
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }

    private boolean hasPrimeNowScheme(final NavigationRequest request) {
        String treatment = Weblabs.getWeblab(R.id.MASH_WINDOW_OPEN_CUSTOM_SCHEMES)
                                  .getTreatment();

        // Both conditions must hold, and the scheme is compared ignoring case. With any other
        // treatment the url reaches FriendAppProxy with its custom scheme unchanged.
        return "T1".equals(treatment)
                && PRIME_NOW_SCHEME.equalsIgnoreCase(request.getUri().getScheme());
    }
}
