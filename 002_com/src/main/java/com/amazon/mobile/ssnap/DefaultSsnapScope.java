/*
 * Routes navigation requests for this scope. Each URI goes first to the navigation rule engine as
 * a user navigation. If no rule handles it and the URI is an http or https URL, it opens in a web
 * view instead. getRouter builds a new, stateless AppNavRouter on every call.
 */
package com.amazon.mobile.ssnap;

import android.content.Context;
import android.webkit.URLUtil;

import com.amazon.mShop.mash.urlrules.NavigationRuleConfiguration;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.scope.Scope;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mobile.ssnap.api.SsnapDependencies;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

public class DefaultSsnapScope extends Scope implements SsnapDependencies {
    public static class AppNavRouter implements Router {

        @Override
        public boolean route(final RoutingRequest request) {
            String url = request.getUri().toString();
            Context context = request.getContext();
            // Each request gets its own MASHWebView from createMASHWebView, so subclasses can
            // change the web view without touching the routing logic.
            NavigationRequest navigationRequest = new NavigationRequest(request.getUri(),
                    NavigationType.USER_NAV, 0L, createMASHWebView(context));
            boolean success = NavigationRuleConfiguration
                    .getNavigationRuleEngine(context).handle(navigationRequest);
            // Fall back to a web view for network URLs no navigation rule handled
            if (!success && URLUtil.isNetworkUrl(url)) {
                WebUtils.openWebview(context, url);
                success = true;
            }
            // False only when no rule matched and the URL is not http or https, for example a
            // custom-scheme URI.
            return success;
        }

        /**
         * route calls this once per request, before the rule engine sees the request.
         */
        protected MASHWebView createMASHWebView(Context context) {
            return new MASHWebView(context);
        }
    }

    @Override
    public AppNavRouter getRouter() {
        return new AppNavRouter();
    };

    public DefaultSsnapScope() {
    }
}
