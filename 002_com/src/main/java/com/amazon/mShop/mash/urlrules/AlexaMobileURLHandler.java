/*
 * Claims https navigations to the alexa hosts on the listed country domains, covering user
 * navigations, redirects and initial loads. handle checks the URL again with FriendAppProxy before
 * it asks AlexaMobileProxy to launch the companion app. It returns that launch result, or false
 * when the URL is not recognized.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.mShop.details.AlexaMobileProxy;
import com.amazon.mShop.details.FriendAppProxy;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.EnumSet;

@Keep
public class AlexaMobileURLHandler extends AbstractHandlerMigrationRoutingRule {

    static final String ALEXA_MOBILE_SCHEME = "https";

    /**
     * The host is the fixed prefix followed by one listed suffix. A single label, or a two-part
     * suffix such as co.uk or com.au through the nested groups.
     */
    static final String ALEXA_MOBILE_HOST_PATTERN =
            "alexa.amazon."
                    + "(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg"
                    + "|cl"
                    + "|co.(jp|uk|za)"
                    + "|com.(au|br|mx|sg|tr|co|ng|be)"
                    + ")";

    /**
     * Built once and shared. Unlike the other handlers here it also accepts INITIAL_LOAD, so a
     * page's first load can be claimed.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setScheme(ALEXA_MOBILE_SCHEME)
                    .setHost(ALEXA_MOBILE_HOST_PATTERN)
                    .setNavigationTypeSet(
                            EnumSet.of(
                                    NavigationType.USER_NAV,
                                    NavigationType.REDIRECT,
                                    NavigationType.INITIAL_LOAD))
                    .build();

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }

    @Deprecated
    @Override
    public boolean handle(NavigationRequest navigationRequest) {

        String urlString = navigationRequest.getUri().toString();
        Context context = navigationRequest.getContext();

        // A second check beyond the host matcher. When it fails the handler reports false and
        // leaves the navigation unclaimed.
        if (FriendAppProxy.isAlexaMobileUrl(context, urlString)) {
            return AlexaMobileProxy.getInstance().launchFriendApp(context, urlString);
        } else {
            return false;
        }
    }
}
