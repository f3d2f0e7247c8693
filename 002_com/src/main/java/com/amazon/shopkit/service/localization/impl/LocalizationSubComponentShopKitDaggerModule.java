/*
 * Binds the localization public interfaces inside the sub component by routing each request
 * through the ShopKit runtime instead of constructing an implementation directly. Every interface
 * method follows the same order: ask ShopKitModuleInitializer to initialize the module for the
 * interface's fully qualified name, then resolve the Lazy ShopKitServiceProvider and ask it for
 * the service with the shared ModuleInformation. The ModuleInformation is the one Singleton
 * binding here and names LocalizationShopKitModule by its canonical class name.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.startup.LocalizationPickerData;
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;
import com.amazon.shopkit.service.localization.util.LocalizationCookieService;
import com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager;
import com.amazon.shopkit.service.localization.util.LocalizationStartupService;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class LocalizationSubComponentShopKitDaggerModule {

    /**
     * Scoped, so every provider method in one sub component receives the same ModuleInformation
     * instance.
     */
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(LocalizationShopKitModule.class.getCanonicalName());
    }

    /**
     * Not scoped, so this body runs on every request. Lazy defers creating the
     * ShopKitServiceProvider until initializeModuleForService has returned, and
     * LocalizationShopKitModule's own provider methods dereference the sub component that its
     * initialize stores.
     */
    @Provides
    public LocalizationCookieService providesLocalizationCookieService(
            Lazy<ShopKitServiceProvider<LocalizationCookieService>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        // The service name is a string literal, not read from LocalizationCookieService.class, so
        // it must be edited by hand if the interface moves or is renamed.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.util.LocalizationCookieService"); 
        // Resolves the Lazy first, then asks the resulting ShopKitServiceProvider for the service,
        // passing the module information that names LocalizationShopKitModule.
        return serviceProvider.get().get(moduleInformation);
    }

    @Provides
    public Localization providesLocalization(
            Lazy<ShopKitServiceProvider<Localization>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        // Same pattern for Localization; initialization is requested before the Lazy is touched,
        // and swapping these two lines would create the provider first.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.Localization"); 
        return serviceProvider.get().get(moduleInformation);
    }
    
    @Provides
    public LocaleMismatchHandler providesLocaleMismatchHandler(
            Lazy<ShopKitServiceProvider<LocaleMismatchHandler>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.util.LocaleMismatchHandler");
        return serviceProvider.get().get(moduleInformation);
    }

    @Provides
    public LocalizationPickerData providesLocalizationPickerData(
            Lazy<ShopKitServiceProvider<LocalizationPickerData>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.startup.LocalizationPickerData"); 
        return serviceProvider.get().get(moduleInformation);
    }

    @Provides
    public LocalizationPreferenceManager providesLocalizationPreferenceManager(
            Lazy<ShopKitServiceProvider<LocalizationPreferenceManager>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager"); 
        return serviceProvider.get().get(moduleInformation);
    }

    @Provides
    public BlackjackParamService providesBlackjackParamService(
            Lazy<ShopKitServiceProvider<BlackjackParamService>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        // This name lies in a different package from the other services, matching the
        // BlackjackParamService import rather than this module's package.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService"); 
        return serviceProvider.get().get(moduleInformation);
    }

    @Provides
    public LocalizationStartupService providesLocalizationStartupService(
            Lazy<ShopKitServiceProvider<LocalizationStartupService>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.util.LocalizationStartupService"); 
        return serviceProvider.get().get(moduleInformation);
    }

}
