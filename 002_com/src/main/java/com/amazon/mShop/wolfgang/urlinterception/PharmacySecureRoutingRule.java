/*
 * Routes pharmacy URLs. getURLPatterns builds the patterns from the runtime config whenever it is
 * called. handle builds a fresh PharmacyRoute whose services come from ShopKitProvider and lets
 * the route decide whether the request is its own. If it is, handle sends the request to the
 * route, or to the flag's fallback route when the route's feature flag is present and off. handle
 * returns true for every request the route accepts, whichever of the two takes it.
 */
package com.amazon.mShop.wolfgang.urlinterception;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.mash.urlrules.AuthenticationHandler;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.router.FeatureFlag;
import com.amazon.mShop.router.NavigationServiceRouter;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;
import com.amazon.mShop.wolfgang.config.PharmacyRuntimeConfig;
import com.amazon.mShop.wolfgang.config.PharmacyURLConfig;
import com.amazon.mShop.wolfgang.scope.PharmacyDependencies;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.navigation.api.routing.SecureRoutingRule;
import com.amazon.platform.service.ShopKitProvider;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * The secure routing rule of pharmacy URLs, registered at the secure routing rule point: a URL
 * that the pharmacy config's pattern finds goes to a {@link PharmacyRoute}, or to the route that
 * its feature flag falls back to while pharmacy is off.
 */
public class PharmacySecureRoutingRule implements SecureRoutingRule {

    /**
     * @return the pattern of "com.amazon.mshop.wolfgang.configs", read again on each call
     */
    @Override
    public List<Pattern> getURLPatterns() {
        // A single instrumentation, reporting through the app's DCM metrics provider, is shared by
        // the config reader and the mapper.
        final WebViewInstrumentation instrumentation = new WebViewInstrumentation();
        final PharmacyRuntimeConfig runtimeConfig = new PharmacyRuntimeConfig(
                ShopKitProvider.getService(RuntimeConfigService.class), instrumentation);
        // A new reader and mapper are made on each call and nothing is cached. The mapper gets an
        // empty anonymous Dependencies, and only the mapped config's secure routing rule pattern
        // list is returned.
        return new PharmacyURLConfig.Mapper(instrumentation)
                .map(new PharmacyURLConfig.Mapper.Dependencies() {}, runtimeConfig.getConfig("com.amazon.mshop.wolfgang.configs"))
                .secureRoutingRulePatternList();
    }

    /**
     * @return false when the URL's host is no pharmacy host
     */
    @Override
    public boolean handle(final RoutingRequest routingRequest) {
        // A new route and a new dependency set are made for every request, so each service is
        // looked up when the route asks for it.
        final PharmacyRoute pharmacyRoute = new PharmacyRoute(new ShopKitDependencies());
        // Returning false leaves the request to other rules. The feature flag is never consulted
        // for a URL the route rejects.
        if (!pharmacyRoute.canHandle(routingRequest)) {
            return false;
        }
        final Optional<FeatureFlag> featureFlag = pharmacyRoute.featureFlag();
        // An absent flag counts as enabled, so the request goes to the pharmacy route. Only a
        // present flag whose isFeatureEnabled is false sends it to fallbackRoute().
        if (featureFlag.isPresent() && !featureFlag.get().isFeatureEnabled()) {
            featureFlag.get().fallbackRoute().handle(routingRequest);
        } else {
            pharmacyRoute.handle(routingRequest);
        }
        // True in both branches once canHandle has accepted the request.
        return true;
    }

    /**
     * The pharmacy scope's services, each looked up when asked for; its parent router is the
     * navigation service's.
     */
    private static class ShopKitDependencies implements PharmacyDependencies {
        @Override
        public ApplicationInformation applicationInformation() {
            return ShopKitProvider.getService(ApplicationInformation.class);
        }

        @Override
        public ContextService contextService() {
            return ShopKitProvider.getService(ContextService.class);
        }

        @Override
        public DcmMetricsProvider dcmMetricsProvider() {
            return ShopKitProvider.getService(DcmMetricsProvider.class);
        }

        @Override
        public NavigationService navigationService() {
            return ShopKitProvider.getService(NavigationService.class);
        }

        @Override
        public PermissionService permissionService() {
            return ShopKitProvider.getService(PermissionService.class);
        }

        @Override
        public Router router() {
            // Each call wraps the navigation service in a new NavigationServiceRouter.
            return new NavigationServiceRouter(navigationService());
        }

        @Override
        public StoreModesService storeModesService() {
            // Unlike the other services, this one is looked up with getServiceOrNull, so callers
            // must allow for null.
            return ShopKitProvider.getServiceOrNull(StoreModesService.class);
        }

        @Override
        public WeblabService weblabService() {
            return ShopKitProvider.getService(WeblabService.class);
        }

        @Override
        public RoutingRule getAuthenticationHandler() {
            // Each call returns a new AuthenticationHandler.
            return new AuthenticationHandler();
        }

        @Override
        public RuntimeConfigService runtimeConfigService() {
            return ShopKitProvider.getService(RuntimeConfigService.class);
        }
    }
}
