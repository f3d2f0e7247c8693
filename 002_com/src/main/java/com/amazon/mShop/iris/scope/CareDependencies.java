/*
 * Groups the platform services that care URL handling looks up. CareHandler uses the store modes,
 * navigation, weblab and metrics services, and the routes use the modal, navigation and weblab
 * services, calling a getter each time a service is needed.
 */
package com.amazon.mShop.iris.scope;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.modal.ModalService;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.platform.navigation.api.NavigationService;

public interface CareDependencies {
    RuntimeConfigService getRuntimeConfigService();
    ContextService getContextService();
    PermissionService getPermissionService();
    NavigationService getNavigationService();
    WeblabService getWeblabService();
    DcmMetricsProvider getDcmMetricsProvider();
    StoreModesService getStoreModesService();
    ModalService getModalService();
}
