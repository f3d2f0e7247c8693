package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.mShop.deeplinkMetricUtils.MetricsEnvironmentProvider;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Preconditions;

import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The public facing Android module associated with ShopKit for this ShopKitPackage.
 * <p>
 * This class is the entry point for a package to initialize its public facing interface and is
 * responsible for mapping a ShopKit service interface to the implementation.
 */
@dagger.Module
public class AndroidHttpUrlDeepLinkModule implements ShopKitModule {

    private static AndroidHttpUrlDeepLinkSubcomponent sSubcomponent;

    /**
     * The name of the program passed to the metrics implementation.
     */
    private static final String PROGRAM_NAME = "HttpUrlDeepLinking";

    @Inject
    Localization mLocalization;

    public AndroidHttpUrlDeepLinkModule() {
    }

    @Override
    public void initialize(ModuleContext context) {
        // The context's subcomponent must be an AndroidHttpUrlDeepLinkSubcomponent, or the cast
        // throws ClassCastException. It is kept statically so getSubcomponent works without a
        // module instance.
        sSubcomponent = (AndroidHttpUrlDeepLinkSubcomponent) context.getSubcomponent();
        // This fills mLocalization.
        sSubcomponent.inject(this);
    }

    public static AndroidHttpUrlDeepLinkSubcomponent getSubcomponent() {
        // Throws IllegalStateException until initialize has run at least once.
        Preconditions.checkState(sSubcomponent != null, "This module has not been initialized yet!");
        return sSubcomponent;
    }

    /**
     * Provides the DeepLinkingMetrics service provider for this package.
     *
     * @return The DeepLinkingMetrics service provider
     */
    @Provides
    @Singleton
    public ShopKitServiceProvider<DeepLinkingMetrics> providesMetricUtils() {
        // Singleton scope means one DeepLinkingMetricsImpl is shared within the component.
        return new ShopKitServiceProviderBase<DeepLinkingMetrics>(
                DeepLinkingMetrics.class,
                new DeepLinkingMetricsImpl(PROGRAM_NAME, new MetricsEnvironmentProvider(
                        MetricsDcmWrapper.getInstance())));
    }

}
