package com.amazon.mShop.webview;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.platform.navigation.api.NavigationService;

/**
 * The services a configurable web fragment takes from its application when nobody hands it its
 * dependencies.
 */
public interface ConfigurableWebActivityDependencies {
    DcmMetricsProvider getDcmMetricsProvider();

    ContextService getContextService();

    NavigationService getNavigationService();

    WeblabService getWeblabService();

    PermissionService getPermissionServiceV2();

    ApplicationInformation getApplicationInformation();

    /**
     * Implemented by an application that supplies these dependencies.
     */
    interface Fetcher {
        ConfigurableWebActivityDependencies activityDependencies();
    }
}
