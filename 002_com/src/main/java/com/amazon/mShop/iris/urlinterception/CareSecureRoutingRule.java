/*
 * Plugs CARE into secure routing: getURLPatterns supplies the regular expressions whose matches
 * are sent here, and handle builds a CareRoute for each request. Both methods rebuild their
 * configuration from the runtime config service on every call, so no state is kept between
 * requests. Service lookups are deferred until a dependency getter is called.
 */
package com.amazon.mShop.iris.urlinterception;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.iris.config.CareRuntimeConfig;
import com.amazon.mShop.iris.config.CareURLConfig;
import com.amazon.mShop.iris.scope.CareDependencies;
import com.amazon.mShop.modal.ModalService;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.SecureRoutingRule;
import com.amazon.platform.service.ShopKitProvider;

import java.util.List;
import java.util.regex.Pattern;

/**
 * This class handles all CARE enabled URLs
 */
@Keep
public class CareSecureRoutingRule implements SecureRoutingRule {

    /**
     * Loads the list of URL patterns to be intercepted by CARE
     *
     * @return a list of regular expressions to match CARE intercepted URLs
     */
    @Override
    public List<Pattern> getURLPatterns() {
        // A new instrumentation object and config are built on each call, so the pattern list
        // reflects whatever the runtime config service returns at that time.
        final WebViewInstrumentation webViewInstrumentation = new WebViewInstrumentation();
        final CareRuntimeConfig careRuntimeConfig = new CareRuntimeConfig(
                ShopKitProvider.getService(RuntimeConfigService.class), webViewInstrumentation);
        CareURLConfig config = new CareURLConfig.Mapper(webViewInstrumentation).map(careRuntimeConfig.getConfig("com.amazon.mshop.iris.configs"));
        return config.secureRoutingRulePatternList();
    }

    /**
     * Handles all CARE intercepted URLs
     *
     * @param routingRequest object with the URL that need to be handled
     * @return true if the URL was handled
     */
    @Override
    public boolean handle(RoutingRequest routingRequest) {
        // handle is called before canHandle because, with scoped routing off, handle does nothing
        // and canHandle performs the routing; with it on, handle routes and canHandle reports
        // whether CareHandler accepts the request. Each of the two calls reads the weblab
        // separately.
        CareRoute careRoute = getCareRoute();
        careRoute.handle(routingRequest);
        return careRoute.canHandle(routingRequest);
    }

    /**
     * @return instance of {@link CareRoute} to handle {@link RoutingRequest}
     */
    CareRoute getCareRoute() {
        // Each getter looks its service up from ShopKitProvider at call time rather than once, and
        // the CareRoute built here is dropped after one request.
        return new CareRoute(new CareDependencies() {
            @Override
            public ContextService getContextService() {
                return ShopKitProvider.getService(ContextService.class);
            }

            @Override
            public WeblabService getWeblabService() {
                return ShopKitProvider.getService(WeblabService.class);
            }

            @Override
            public ModalService getModalService() {
                return ShopKitProvider.getService(ModalService.class);
            }

            @Override
            public NavigationService getNavigationService() {
                return ShopKitProvider.getService(NavigationService.class);
            }

            @Override
            public DcmMetricsProvider getDcmMetricsProvider() {
                return ShopKitProvider.getService(DcmMetricsProvider.class);
            }

            @Override
            public PermissionService getPermissionService() {
                return ShopKitProvider.getService(PermissionService.class);
            }

            @Override
            public RuntimeConfigService getRuntimeConfigService() {
                return ShopKitProvider.getService(RuntimeConfigService.class);
            }

            @Override
            public StoreModesService getStoreModesService() {
                // Unlike the other getters, this one may return null, which callers must allow
                // for.
                return ShopKitProvider.getServiceOrNull(StoreModesService.class);
            }
        });
    }
}
