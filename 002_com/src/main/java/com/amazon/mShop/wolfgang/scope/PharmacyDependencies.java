/*
 * Declares the services a PharmacyScope receives from outside. PharmacyScope forwards most of them
 * unchanged through its own methods of the same name, except router, which it wraps in a
 * ScopedRouter together with the pharmacy routes.
 */
package com.amazon.mShop.wolfgang.scope;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRule;

/**
 * The {@code PharmacyDependencies} interface declares all dependencies required by PharmacyScope,
 * which are injected into it.
 */
public interface PharmacyDependencies {
    ApplicationInformation applicationInformation();
    ContextService contextService();
    DcmMetricsProvider dcmMetricsProvider();
    NavigationService navigationService();
    PermissionService permissionService();
    Router router();
    StoreModesService storeModesService();
    WeblabService weblabService();
    /**
     * Supplies the RoutingRule that PharmacyAuthenticationRoute wraps; that route is the first
     * entry in the route list handed to the scoped router.
     */
    RoutingRule getAuthenticationHandler();
    /**
     * Read only in the PharmacyScope constructor, to load both the URL config and the modal
     * config.
     */
    RuntimeConfigService runtimeConfigService();
}
