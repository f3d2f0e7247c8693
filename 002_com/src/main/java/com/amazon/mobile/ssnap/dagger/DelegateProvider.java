/*
 * Dagger module that binds four delegate interfaces to concrete implementations, each marked
 * @Singleton so a component builds each delegate at most once and shares it. The metrics binding
 * reads values from the app information, debug and platform bindings, while the marketplace and
 * weblab delegates take no arguments. Each method is called through its matching factory class,
 * whose get() passes in the resolved dependencies and rejects a null return.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.MShopMetricsDelegate;
import com.amazon.mobile.ssnap.mshop.delegate.MShopDeveloperHooksDelegate;
import com.amazon.mobile.ssnap.mshop.delegate.MShopMarketplaceDelegate;
import com.amazon.mobile.ssnap.mshop.delegate.MShopWeblabDelegate;
import com.amazon.mobile.ssnap.mshop.featureintegration.DebugConfigurationFileManager;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.Provides;

import javax.inject.Singleton;

/**
 *
 *      Module which provides MShop specific delegates
 *
 */
@dagger.Module
public class DelegateProvider {

    @Provides
    @Singleton
    MetricsDelegate providesMetricsDelegate(MetricsFactory metricsFactory, ApplicationInformation appInfo, Debuggability debuggability, final SsnapPlatform ssnapPlatform) {
        // Flattens its inputs into plain values before construction: the beta flag and version
        // name from app information, the debug-build flag, and the platform version converted to
        // text with String.valueOf, so a version of 7 is passed as "7".
        return new MShopMetricsDelegate(metricsFactory, appInfo.isBeta(), debuggability.isDebugBuild(), String.valueOf(ssnapPlatform.getSsnapVersion()), appInfo.getVersionName());
    }

    @Provides
    @Singleton
    MarketplaceDelegate providesMarketplaceDelegate() {
        return new MShopMarketplaceDelegate();
    }

    @Provides
    @Singleton
    WeblabDelegate providesWeblabDelegate() {
        return new MShopWeblabDelegate();
    }

    /**
     * Requesting this binding makes the component resolve debuggability, debug settings and the
     * debug configuration file manager, so all three must be bound in the graph.
     */
    @Provides
    @Singleton
    DeveloperHooksDelegate provideDeveloperHooksDelegate(Debuggability debuggability,
                                                         DebugSettings debugSettings,
                                                         DebugConfigurationFileManager debugConfigurationFileManager) {
        return new MShopDeveloperHooksDelegate();
    }

}
