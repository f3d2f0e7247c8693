package com.amazon.shopkit.service.localization.impl;

import com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.startup.LocalizationPickerData;
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;
import com.amazon.shopkit.service.localization.util.LocalizationCookieService;
import com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager;
import com.amazon.shopkit.service.localization.util.LocalizationStartupService;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module entry point for the localization module.
 */
@dagger.Module
public class LocalizationShopKitModule implements ShopKitModule {

    /**
     * Holds a reference to the localization sub component which holds references to the instances
     * of all implementation classes of the public interfaces of this module.
     */
    private static LocalizationSubComponent sSubComponent;

    /**
     * Invoked by the ShopKit runtime; stores the sub component supplied by the module context.
     * @param context The context of this module.
     */
    @Override
    public void initialize(ModuleContext context) {

        // The cast assumes the runtime supplies a LocalizationSubComponent; any other type fails
        // here with ClassCastException. The field is static, so a later call replaces the
        // component for every caller.
        sSubComponent = (LocalizationSubComponent) context.getSubcomponent();

    }

    /**
     * Gets the dependency injection component to be used for injection into implementation
     * classes of this module.
     * @return A dependency injection component containing instances of all implementation classes
     * of this module.
     */
    public static LocalizationSubComponent getComponent() {
        // Fails fast with a clear message instead of handing null to callers that run before
        // initialize().
        if (sSubComponent == null) {
            throw new IllegalStateException("This module has not been initialized yet!");
        }

        return sSubComponent;
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<Localization> providesLocalizationService() {
        return new ShopKitServiceProviderBase<Localization>(Localization.class,
                                                    sSubComponent.getLocalizationImpl());
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<LocalizationStartupService> providesLocalizationStartupAction() {
        return new ShopKitServiceProviderBase<LocalizationStartupService>(
                LocalizationStartupService.class, sSubComponent.getLocalizationStartupServiceImpl());
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<LocalizationPreferenceManager> providesLocalizationPreferenceManager() {
        return new ShopKitServiceProviderBase<LocalizationPreferenceManager>(
                LocalizationPreferenceManager.class, sSubComponent.getLocalizationPreferenceManagerImpl());
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<LocalizationPickerData> providesLocalizationPickerDataImpl() {
        return new ShopKitServiceProviderBase<LocalizationPickerData>(
                LocalizationPickerData.class, sSubComponent.getLocalizationPickerDataImpl());
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<LocalizationCookieService> providesLocalizationCookieServiceImpl() {
        return new ShopKitServiceProviderBase<LocalizationCookieService>(
                LocalizationCookieService.class, sSubComponent.getLocalizationCookieServiceImpl());
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<LocaleMismatchHandler> providesLocaleMismatchHandlerImpl() {
        return new ShopKitServiceProviderBase<LocaleMismatchHandler>(
                LocaleMismatchHandler.class, sSubComponent.getLocaleMismatchHandlerImpl());
    }

    /**
     * The interface comes from the internationalization package, but the implementation is still
     * taken from this module's sub component.
     */
    @Provides
    @Singleton
    public ShopKitServiceProvider<BlackjackParamService> providesBlackjackParamService() {
        return new ShopKitServiceProviderBase<BlackjackParamService>(
                BlackjackParamService.class, sSubComponent.getBlackjackParamServiceImpl());
    }
}
