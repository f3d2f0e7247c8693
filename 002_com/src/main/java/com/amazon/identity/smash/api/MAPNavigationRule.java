package com.amazon.identity.smash.api;

import com.amazon.identity.auth.device.api.MAPAndroidWebViewHelper;
import com.amazon.identity.auth.device.api.MAPAndroidWebViewNavigator;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRule;

/**
 * A navigation rule configured to to execute {@link MAPAndroidWebViewHelper#handleAuthentication(WebView, String, Activity, MAPAndroidWebViewNavigator)} for any request
 * that matches {@link MAPAndroidWebViewHelper#isInterceptableUrl()}
 * @see NavigationRequest
 */
public class MAPNavigationRule extends NavigationRule {
    /**
     * One stateless matcher is shared by every rule. It matches when isInterceptableUrl accepts
     * the request URI as a string.
     */
    private static final NavigationRequestMatcher NAVIGATION_REQUEST_MATCHER = new NavigationRequestMatcher() {
        @Override
        public boolean matches(final NavigationRequest navigationRequest) {
            return MAPAndroidWebViewHelper.isInterceptableUrl(navigationRequest.getUri().toString());
        }
    };

    /**
     * Navigation rule that will attach to a {@link NavigationRequest} and handle Map callbacks
     *
     * @param webViewHelper
     *            mAndroidWebViewHelper that will run for any rquest that matches on {@link MAPAndroidWebViewHelper#isInterceptableUrl()}
     */
    public MAPNavigationRule(final MAPAndroidWebViewHelper webViewHelper) {
        // The handler returns whatever handleAuthentication reports, so the result of this rule
        // depends entirely on the helper.
        super(NAVIGATION_REQUEST_MATCHER, new NavigationRequestHandler() {
            @Override
            public boolean handle(final NavigationRequest request) {
                // The Activity is read from the request's WebView each time a request is handled.
                // The rule never keeps its own reference to an Activity.
                return webViewHelper.handleAuthentication(request.getWebView(), request.getUri().toString(), ((MASHWebView) request.getWebView()).getActivity());
            }
        });
    }

    /**
     * Navigation rule that will attach to a {@link NavigationRequest} and handle Map callbacks
     *
     * @param webViewHelper
     *            mAndroidWebViewHelper that will run for any rquest that matches on {@link MAPAndroidWebViewHelper#isInterceptableUrl()}
     * @param webViewNavigator
     *            Instance of {@link MAPAndroidWebViewNavigator} from where back navigation on WebView will be controlled.
     */
    public MAPNavigationRule(final MAPAndroidWebViewHelper webViewHelper, final MAPAndroidWebViewNavigator webViewNavigator) {
        // This uses the same matcher as the one-argument constructor. The only difference is that
        // the navigator is passed through to handleAuthentication.
        super(NAVIGATION_REQUEST_MATCHER, new NavigationRequestHandler() {
            @Override
            public boolean handle(final NavigationRequest request) {
                return webViewHelper.handleAuthentication(request.getWebView(), request.getUri().toString(), ((MASHWebView) request.getWebView()).getActivity(),
                        webViewNavigator);
            }
        });
    }
}
