/*
 * Routing rule for mission-button links: match accepts a request whose URI host and path fit the
 * marketplace pattern, and handle launches the SSNAP feature only when the service exists, is
 * available and its link manager takes the URI; otherwise handle returns false.
 */
package com.amazon.mobile.p13n.mission;

import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Opens the links of the personalized mission buttons ("/mission/..." on a marketplace host) in the
 * SSNAP feature that takes them; a link that no feature takes stays on the web.
 */
@Keep
public class P13NMissionButtonRoutingRuleHandler implements RoutingRule {

    /**
     * Built once when the class loads and shared by every match call; both host and path must fit.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
                    .setPath("/mission/**")
                    .build();

    @Override
    public boolean match(final RoutingRequest request) {
        // A null URI is rejected first, before the request is converted for the matcher.
        return request.getUri() != null && MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request));
    }

    @Override
    public boolean handle(final RoutingRequest request) {
        final SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);
        final Uri uri = request.getUri();
        // The checks run in order, so getLinkManager is only called on a non-null, available
        // service.
        if (ssnapService == null || !ssnapService.isAvailable() || !ssnapService.getLinkManager().canHandleInterceptedLink(uri)) {
            return false;
        }
        return ssnapService.getLaunchManager().launchFeatureByUri(request.getContext(), uri);
    }
}
