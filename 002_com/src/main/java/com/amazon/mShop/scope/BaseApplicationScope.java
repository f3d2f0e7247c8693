/*
 * Serves as the application-wide source of dependencies, where nearly every getter asks
 * ShopKitProvider for a service at call time instead of storing it. Only two values are kept in
 * fields: the authentication handler, created lazily once with double-checked locking on a
 * volatile field, and the router, built once inside a synchronized method. The router is a
 * ScopedRouter that combines a NavigationServiceRouter with one MarketplaceRoute, and it passes
 * this scope on as the dependencies for that route and for its metrics objects. The business
 * feature service is the one lookup that may be absent, and it is returned as an Optional.
 */
package com.amazon.mShop.scope;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.assetscache.api.AssetsCacheHolder;
import com.amazon.mShop.bottomTabs.BottomTabsDrawer;
import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.mash.urlrules.AuthenticationHandler;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.router.NavigationServiceRouter;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.router.RouterMetrics;
import com.amazon.mShop.router.RouterMinervaMetrics;
import com.amazon.mShop.router.ScopedRouter;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.scope.app.ActivityDependencies;
import com.amazon.mShop.scope.app.BaseRetailScope;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

/**
 * Exposes the application-wide dependencies, mostly resolved through ShopKitProvider.
 */
public abstract class BaseApplicationScope
        extends Scope
        implements BaseRetailScope.Dependencies,
                ActivityDependencies,
                RouterMetrics.Dependencies,
                RouterMinervaMetrics.Dependencies {
    /**
     * Written once under authenticationHandlerLock but read without any lock, so volatile is what
     * lets a thread that skips the synchronized block see a fully built handler.
     */
    private volatile AuthenticationHandler authenticationHandler;
    /**
     * Guards only the first creation of authenticationHandler; later reads never take it.
     */
    private final Object authenticationHandlerLock = new Object();
    private final Object subnavServiceLock = new Object();
    /**
     * Read and written only inside the synchronized getRouter, so the instance monitor covers it
     * without volatile.
     */
    private Router marketplaceRouter;

    /**
     * Package-private, so subclasses such as ApplicationScope have to live in this package.
     */
    BaseApplicationScope() {}

    @Override
    public ApplicationInformation getApplicationInformation() {
        return ShopKitProvider.getService(ApplicationInformation.class);
    }

    @Override
    public AssetsCacheHolder getAssetsCacheHolder() {
        return ShopKitProvider.getService(AssetsCacheHolder.class);
    }

    @Override
    public Optional<BusinessFeatureService> getBusinessFeatureService() {
        // ofNullable turns a null lookup result into an empty Optional, so callers never receive
        // null here.
        return Optional.ofNullable(
                ShopKitProvider.getServiceOrNull(BusinessFeatureService.class));
    }

    @Override
    public ContextService getContextService() {
        return ShopKitProvider.getService(ContextService.class);
    }

    @Override
    public DcmMetricsProvider getDcmMetricsProvider() {
        return ShopKitProvider.getService(DcmMetricsProvider.class);
    }

    @Override
    public GNODrawer getGNODrawer() {
        // Returns a new drawer on each call, so callers do not share one instance.
        return new BottomTabsDrawer();
    }

    @Override
    public LocaleMismatchHandler getLocaleMismatchHandler() {
        return ShopKitProvider.getService(LocaleMismatchHandler.class);
    }

    @Override
    public Localization getLocalization() {
        return ShopKitProvider.getService(Localization.class);
    }

    @Override
    public MShopMASHJumpStartService getMShopMASHJumpStartService() {
        return ShopKitProvider.getService(MShopMASHJumpStartService.class);
    }

    @Override
    public MShopMASHService getMShopMASHService() {
        return ShopKitProvider.getService(MShopMASHService.class);
    }

    @Override
    public NavigationService getNavigationService() {
        return ShopKitProvider.getService(NavigationService.class);
    }

    @Override
    public PermissionService getPermissionServiceV2() {
        return ShopKitProvider.getService(PermissionService.class);
    }

    @Override
    public RuntimeConfigService getRuntimeConfigService() {
        return ShopKitProvider.getService(RuntimeConfigService.class);
    }

    @Override
    public SsnapService getSsnapService() {
        return ShopKitProvider.getService(SsnapService.class);
    }

    @Override
    public StartupLatencyLogger getStartupLatencyLogger() {
        // Taken from the logger's own static accessor rather than from ShopKitProvider.
        return StartupLatencyLogger.getInstance();
    }

    @Override
    public StoreModesService getStoreModesService() {
        return ShopKitProvider.getService(StoreModesService.class);
    }

    @Override
    public VoiceAssistantService getVoiceAssistantService() {
        return ShopKitProvider.getService(VoiceAssistantService.class);
    }

    @Override
    public WeblabService getWeblabService() {
        return ShopKitProvider.getService(WeblabService.class);
    }

    /**
     * @return The default WeblabService
     */
    @Override
    public WeblabService weblabService() {
        // Gives the same result as getWeblabService, for callers that use the shorter accessor
        // name.
        return getWeblabService();
    }

    @Override
    public DcmMetricsProvider dcmMetricsProvider() {
        // Gives the same result as getDcmMetricsProvider under the shorter accessor name.
        return getDcmMetricsProvider();
    }

    @Override
    public RoutingRule getAuthenticationHandler() {
        // The outer check avoids locking once the handler exists. The inner check stops two
        // threads that both saw null from each creating a handler.
        if (authenticationHandler == null) {
            synchronized (authenticationHandlerLock) {
                if (authenticationHandler == null) {
                    authenticationHandler = new AuthenticationHandler();
                }
            }
        }
        // Callers get the handler only through the RoutingRule type, which is what the signature
        // declares.
        return authenticationHandler;
    }

    @Override
    public synchronized Router getRouter() {
        if (marketplaceRouter == null) {
            // The router is built from a NavigationServiceRouter over the current navigation
            // service and a route list with one MarketplaceRoute. That route gets an empty pattern
            // list, so its canHandle returns false for every request.
            marketplaceRouter =
                    new ScopedRouter(
                            new NavigationServiceRouter(getNavigationService()),
                            Arrays.<Route>asList(new MarketplaceRoute(Collections.emptyList(), this)),
                            new ScopedRouter.Dependencies() {
                                @Override
                                public RouterMetrics routerMetrics() {
                                    // Makes a new RouterMetrics tagged "marketplace" on each call.
                                    // BaseApplicationScope.this is the enclosing scope, not the
                                    // anonymous class.
                                    return new RouterMetrics("marketplace", BaseApplicationScope.this);
                                }

                                @Override
                                public RouterMinervaMetrics routerMinervaMetrics() {
                                    // Like routerMetrics, this builds a new Minerva metrics object
                                    // with the same "marketplace" tag on each call.
                                    return new RouterMinervaMetrics(
                                            "marketplace", BaseApplicationScope.this);
                                }
                            });
        }
        return marketplaceRouter;
    }

    @Override
    public MinervaWrapperService getMinervaWrapperService() {
        return ShopKitProvider.getService(MinervaWrapperService.class);
    }
}
