/*
 * Builds the CARE URL routing graph from runtime configuration and decides, on each call, which of
 * two handlers does the work. The constructor reads the URL and modal configs once. It wires
 * navigation and modal routes that share one instrumentation object and one delegate supplier, and
 * wraps them in a CareHandler and a CareRoutingRuleHandler. A weblab check picks the path: when
 * scoped routing is on, handle does the routing and canHandle asks CareHandler. When it is off,
 * handle does nothing and canHandle itself routes through CareRoutingRuleHandler, so callers must
 * invoke canHandle for the request to be served.
 */
package com.amazon.mShop.iris.urlinterception;

import android.content.Intent;
import android.util.Log;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.iris.IrisAndroidWebViewDelegate;
import com.amazon.mShop.iris.IrisWebFragmentGenerator;
import com.amazon.mShop.iris.config.CareModalConfig;
import com.amazon.mShop.iris.config.CareModalRule;
import com.amazon.mShop.iris.config.CareRuntimeConfig;
import com.amazon.mShop.iris.config.CareURLConfig;
import com.amazon.mShop.iris.scope.CareDependencies;
import com.amazon.mShop.mash.urlrules.AuthenticationHandler;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.webview.ConfigurableModalWebFragmentGenerator;
import com.amazon.mShop.webview.ConfigurableWebViewDelegate;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.function.Supplier;

/**
 * Route responsible for handling CARE URLs
 */
public class CareRoute implements Route {

    private static final String TAG = CareSecureRoutingRule.class.getSimpleName();
    private final CareURLConfig urlConfig;
    private final CareDependencies dependencies;
    private final CareHandler handler;
    private final CareRoutingRuleHandler routingRuleHandler;

    /**
     * Creates and initializes all dependencies needed CARE URL interception features
     */
    public CareRoute(CareDependencies dependencies) {
        this.dependencies = dependencies;

        // One instrumentation instance is shared by the runtime config, both config mappers and
        // the modal route, so their metrics all go through the same object.
        final WebViewInstrumentation webViewInstrumentation = new WebViewInstrumentation();
        final CareRuntimeConfig careRuntimeConfig = new CareRuntimeConfig(dependencies.getRuntimeConfigService(), webViewInstrumentation);
        urlConfig = new CareURLConfig.Mapper(webViewInstrumentation)
                .map(careRuntimeConfig.getConfig("com.amazon.mshop.iris.configs"));

        CareModalConfig modalConfig = new CareModalConfig.Mapper(new CareModalRule.Mapper(), webViewInstrumentation)
                .map(careRuntimeConfig.getConfig("com.amazon.mshop.iris.modal.v2"));
        // Each get builds a fresh delegate, so every fragment generator created below owns its own
        // delegate rather than sharing one.
        Supplier<ConfigurableWebViewDelegate> webViewDelegateSupplier = () -> new IrisAndroidWebViewDelegate(modalConfig, urlConfig, dependencies);

        CareNavigationRoute navigationRoute = new CareNavigationRoute(urlConfig, () -> new NavigationOrigin(CareNavigationRoute.class),
                landingPageURL -> new IrisWebFragmentGenerator(landingPageURL, webViewDelegateSupplier.get()), Intent::new, dependencies);

        // The two landing-page suppliers differ only in their URL: the second uses the variant
        // with redirection disabled.
        CareModalRoute modalRoute = new CareModalRoute(modalConfig,
                () -> new IrisWebFragmentGenerator(urlConfig.landingPageURL(), webViewDelegateSupplier.get()),
                () -> new IrisWebFragmentGenerator(urlConfig.landingPageURLWithRedirectionDisabled(), webViewDelegateSupplier.get()),
                () -> new NavigationOrigin(CareModalRoute.class),
                (landingPageURL, model) -> new ConfigurableModalWebFragmentGenerator(landingPageURL, model, webViewDelegateSupplier.get()),
                webViewInstrumentation, dependencies);

        // The double-brace initializer is an anonymous subclass whose instance block fills the
        // Dependencies fields before CareHandler's constructor receives the object.
        this.handler = new CareHandler(
                new CareHandler.Dependencies() {
                    {
                        this.authenticationHandler = new AuthenticationHandler();
                        this.careNavigationRoute = navigationRoute;
                        this.careModalRoute = modalRoute;
                        this.uriRewriter = new UriRewriterImpl(urlConfig);
                        this.careURLConfig = urlConfig;
                        this.careDependencies = dependencies;
                    }
                });

        final CareNavigationRoutingRuleHandler careNavigationRoutingRuleHandler =
                new CareNavigationRoutingRuleHandler(navigationRoute);

        final CareModalNavigationRoutingRuleHandler careModalNavigationRoutingRuleHandler =
                new CareModalNavigationRoutingRuleHandler(modalRoute);

        // This handler gets its own AuthenticationHandler and UriRewriterImpl instances; only the
        // navigation and modal routes are shared with the CareHandler above.
        this.routingRuleHandler = new CareRoutingRuleHandler(new CareRoutingRuleHandler.Dependencies(){
            {
                this.authenticationHandler = new AuthenticationHandler();
                this.careNavigationHandler = careNavigationRoutingRuleHandler;
                this.careModalNavigationHandler = careModalNavigationRoutingRuleHandler;
                this.uriRewriter = new UriRewriterImpl(urlConfig);
                this.careURLConfig = urlConfig;
            }
        });
    }

    @Override
    public void handle(RoutingRequest request) {
        if (isScopedRoutingEnabled()) {
            this.handler.handle(request);
        }
    }

    @Override
    public boolean canHandle(RoutingRequest request) {
        if (isScopedRoutingEnabled()) {
            return handler.canHandle(request);
        } else {
            // This call does the routing itself, not just a check: it rewrites the URI, runs the
            // sub-rules and may open the not-supported page.
            return routingRuleHandler.handle(request);
        }
    }

    /**
     * Returns true only when the weblab treatment equals T1 ignoring case, so a treatment of C
     * gives false and t1 gives true; a missing weblab is logged and counts as false.
     */
    private boolean isScopedRoutingEnabled() {
        final WeblabService weblabService = dependencies.getWeblabService();
        boolean treatment = false;
        try {
            treatment = "T1".equalsIgnoreCase(weblabService.getWeblab("IRIS_MSHOP_ANDROID_ROUTER_415119", "C").getTreatment());
        } catch (NoSuchWeblabException e) {
            Log.e(TAG, "Weblab IRIS_MSHOP_ANDROID_ROUTER_415119 not found: " + e.getMessage());
        }
        return treatment;
    }
}
