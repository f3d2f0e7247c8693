/*
 * Adapts ActivityDependencies to DeepLinkScope.Dependencies by forwarding each method to the
 * matching ActivityDependencies getter, with no caching or wrapping. Each returned service is
 * therefore whatever the activity-level dependencies return at call time.
 */
package com.amazon.mShop.httpUrlDeepLink.scope;

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.scope.app.ActivityDependencies;
import com.amazon.mShop.storemodes.service.StoreModesService;

/**
 * Implementation of DeepLinkScope.Dependencies.
 * All the dependencies come from the original ActivityDependencies.
 */
public class DeepLinkDependencies implements DeepLinkScope.Dependencies {
    private final ActivityDependencies dependencies;
    public DeepLinkDependencies(final ActivityDependencies deps) {
        dependencies = deps;
    }

    @Override
    public Router getRouter() {
        return dependencies.getRouter();
    }

    @Override
    public StoreModesService getStoreModesService() {
        return dependencies.getStoreModesService();
    }

    @Override
    public WeblabService getWeblabService() {
        return dependencies.getWeblabService();
    }

    /**
     * The interface names this method without the get prefix, while the ActivityDependencies
     * getter it forwards to keeps that prefix.
     */
    @Override
    public DcmMetricsProvider dcmMetricsProvider() {
        return dependencies.getDcmMetricsProvider();
    }

    @Override
    public MinervaWrapperService minervaWrapperService() {
        return dependencies.getMinervaWrapperService();
    }
}
