package com.amazon.mShop.mash.urlrules;

import androidx.annotation.Keep;

import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.EnumSet;
import java.util.Set;

/**
 * The {@link SsnapNavigationRequestHandler} class allows navigation loaded on a SMASH page
 * that matches the url requirements in {@link #MATCHER} and has a native ssnap component that handles
 * that uri to be launched instead of loading that navigation in the SMASH web page.
 */
@Keep
public class SsnapNavigationRequestHandler extends AbstractHandlerMigrationRoutingRule {

    private static final String SSNAP_NAVIGATION_HOST = "*.amazon."
            + "(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|"
            + "com.(au|br|mx|sg|tr|co|ng|be))";
    /**
     * Initial loads are included, so a link opened straight into a SMASH page can also launch
     * natively.
     */
    private static final Set<NavigationType> MATCH_NAVIGATION_TYPESET = EnumSet.of(
            NavigationType.USER_NAV, NavigationType.REDIRECT, NavigationType.INITIAL_LOAD);
    /**
     * No path is set, so any path on the listed hosts matches. The link manager decides per uri.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost(SSNAP_NAVIGATION_HOST)
                    .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
                    .build();

    @Override
    @Deprecated
    public boolean handle(final NavigationRequest request) {
        boolean isHandled = false;
        SsnapService ssnapService = ShopKitProvider.getService(SsnapService.class);

        // Without a uri or an available ssnap service there is nothing to launch
        if (null == request || null == request.getUri() || !ssnapService.isAvailable()) {
            return false;
        }

        // Launches only if the link manager accepts the uri. The result comes from the launch
        // itself, so a failed launch returns false.
        if (ssnapService.getLinkManager().canHandleInterceptedLink(request.getUri())) {
            isHandled = ssnapService.getLaunchManager()
                    .launchFeatureByUri(request.getContext(), request.getUri());
        }
        return isHandled;
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }

}
