/*
 * Sends navigations to pages not on the allow list to a ThirdPartyPageHandler. match converts the
 * request to a legacy one and tests it against NOT_WHITELISTED. handle creates a new handler for
 * each call and, when embedded-browser instrumentation is on, also passes the origin page's uri.
 */
package com.amazon.mShop.mash.urlrules;

import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mobile.mash.embeddedbrowser.EmbeddedBrowserMetricRecorder;
import com.amazon.mobile.mash.mshop.ThirdPartyPageHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestMatcher;
import com.amazon.mobile.mash.urlrules.WhitelistNavigationRequestMatcher;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

@Keep
public class ThirdPartyPageRoutingRule implements RoutingRule {
    private static final NavigationRequestMatcher MATCHER = WhitelistNavigationRequestMatcher.NOT_WHITELISTED;

    /**
     * Returns a new handler on each call. Like getMatcher it is package-private, so a subclass in
     * the same package can override it.
     */
    ThirdPartyPageHandler getHandler() {
        return new ThirdPartyPageHandler();
    }

    NavigationRequestMatcher getMatcher() {
        return MATCHER;
    }

    @Override
    public boolean match(RoutingRequest request) {
        return getMatcher().matches(RoutingRequest.convertToSMASHNavRequest(request));
    }

    @Override
    public boolean handle(RoutingRequest request) {
        if (EmbeddedBrowserMetricRecorder.isInstrumentationEnabled()) {
            NavigationOrigin navigationOrigin = request.getNavigationOrigin();
            // A request without a navigation origin still goes to the instrumented handler, with a
            // null parent url.
            Uri parentUrl = navigationOrigin != null ? navigationOrigin.getOriginUri() : null;
            return getHandler().handle(RoutingRequest.convertToSMASHNavRequest(request),
                                       parentUrl);
        }
        return getHandler().handle(RoutingRequest.convertToSMASHNavRequest(request));
    }
}
