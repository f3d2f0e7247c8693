/*
 * Describes the ShopKit build to the runtime in three fixed tables of fully qualified class names,
 * plus the class of the Dagger implementation of ShopKitComponent. One table pairs each module
 * with the ShopKitComponent accessor that exposes its subcomponent, one maps each service
 * interface to the module that owns it, and one lists the modules to start when the app starts.
 * All tables are static Guava immutable collections built once when the class loads. The getters
 * hand out those same instances, so every caller sees the same data, and any attempt to modify it
 * throws.
 */
package com.amazon.shopkit;

import com.amazon.shopkit.runtime.internal.ShopKitModuleBuildInformation;
import com.amazon.shopkit.runtime.internal.ShopKitModuleRegistration;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

/**
 * Provides information about ShopKit build
 */
public final class ShopKitModuleBuildInformationImpl implements ShopKitModuleBuildInformation {
    /**
     * Holds 19 entries, each pairing a module class name with a method name. Every second string
     * is spelled exactly like an accessor declared on ShopKitComponent, for example
     * "chromeSubcomponent" for ChromeShopkitModule, so renaming an accessor there means changing
     * its string here. A typo is not caught at compile time because both sides are plain strings.
     * The list keeps insertion order.
     */
    private static final List<ShopKitModuleRegistration> SHOPKIT_MODULE_REGISTRATIONS = ImmutableList.<ShopKitModuleRegistration>builder().add(new ShopKitModuleRegistration("com.amazon.mShop.chrome.ChromeShopkitModule", "chromeSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitModule", "searchEntryShopKitSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationModule", "applicationInformationSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesShopKitModule", "marketplaceResourcesSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule", "localizationSubComponent")).add(new ShopKitModuleRegistration("com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationShopKitModule", "localizationConfigurationShopKitSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule", "ssnapFramework")).add(new ShopKitModuleRegistration("com.amazon.mobile.ssnap.shopkit.SsnapLocalizationShopKitModule", "ssnapLocalizationSubComponent")).add(new ShopKitModuleRegistration("com.amazon.mShop.mozart.MozartDebugShopKitModule", "mozartDebugSubComponent")).add(new ShopKitModuleRegistration("com.amazon.mShop.module.shopkit.PhoneLibShopKitModule", "phoneLibSubComponent")).add(new ShopKitModuleRegistration("com.amazon.mShop.permission.MShopPermissionShopKitModule", "mShopPermissionSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.mShop.location.shopkit.LocationShopKitModule", "locationServiceSubComponent")).add(new ShopKitModuleRegistration("com.amazon.mobile.location.di.SMASHLocationShopKitModule", "smashLocationSubComponent")).add(new ShopKitModuleRegistration("com.amazon.mShop.sunsetting.SunsetShopKitModule", "sunsetSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.vsearch.dagger.A9VSDaggerModule", "a9VSSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.mShop.vision.shopkit.MShopAndroidVisionCommonLibModule", "mShopAndroidVisionCommonLibSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkModule", "androidHttpUrlDeepLinkSubcomponent")).add(new ShopKitModuleRegistration("com.amazon.mShop.fling.FlingShopKitModule", "flingSubComponent")).add(new ShopKitModuleRegistration("com.fenberix.dagger.TorriFenFenbeRixModule", "torriFenFenbeRixSubcomponent")).build();
    /**
     * Maps 29 service interface names to the module that owns each service; ChromeShopkitModule
     * owns nine and LocalizationShopKitModule owns seven. The key for ApplicationInformation is
     * the same string that ApplicationInformationSubcomponentShopKitDaggerModule passes to
     * initializeModuleForService, so the two must be kept identical. Guava's ImmutableMap builder
     * throws IllegalArgumentException on a duplicate key, so listing a service twice makes class
     * loading fail.
     */
    private static final Map<String, String> SERVICE_OWNER_MODULES = ImmutableMap.<String, String>builder().put("com.amazon.mShop.prime.PrimeBenefitsService", "com.amazon.mShop.chrome.ChromeShopkitModule").put("com.amazon.mShop.metrics.AppXLogMetrics", "com.amazon.mShop.chrome.ChromeShopkitModule").put("com.amazon.mShop.promoslot.PromoSlotManager", "com.amazon.mShop.chrome.ChromeShopkitModule").put("com.amazon.mShop.chrome.extensions.ChromeExtensionService", "com.amazon.mShop.chrome.ChromeShopkitModule").put("com.amazon.mShop.menu.rdc.service.MenuDataService", "com.amazon.mShop.chrome.ChromeShopkitModule").put("com.amazon.mShop.chrome.NavigationDrawerService", "com.amazon.mShop.chrome.ChromeShopkitModule").put("com.amazon.mShop.skin.SkinConfigService", "com.amazon.mShop.chrome.ChromeShopkitModule").put("com.amazon.mShop.navigation.AppnavSchemeHandler", "com.amazon.mShop.chrome.ChromeShopkitModule").put("com.amazon.mShop.menu.rdc.service.MenuData2PService", "com.amazon.mShop.chrome.ChromeShopkitModule").put("com.amazon.mShop.searchentry.api.SearchEntryService", "com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitModule").put("com.amazon.shopkit.service.applicationinformation.ApplicationInformation", "com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationModule").put("com.amazon.shopkit.service.marketplaceresources.MarketplaceResources", "com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesShopKitModule").put("com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService", "com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule").put("com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager", "com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule").put("com.amazon.shopkit.service.localization.util.LocalizationCookieService", "com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule").put("com.amazon.shopkit.service.localization.Localization", "com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule").put("com.amazon.shopkit.service.localization.util.LocaleMismatchHandler", "com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule").put("com.amazon.shopkit.service.localization.startup.LocalizationPickerData", "com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule").put("com.amazon.shopkit.service.localization.util.LocalizationStartupService", "com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule").put("com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService", "com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationShopKitModule").put("com.amazon.mShop.mozart.MozartDebugPreferencesService", "com.amazon.mShop.mozart.MozartDebugShopKitModule").put("com.amazon.mShop.latency.StartupLatencyLogger", "com.amazon.mShop.module.shopkit.PhoneLibShopKitModule").put("com.amazon.mShop.permission.service.PermissionService", "com.amazon.mShop.permission.MShopPermissionShopKitModule").put("com.amazon.mShop.location.LocationService", "com.amazon.mShop.location.shopkit.LocationShopKitModule").put("com.amazon.mShop.location.LocationMetricsLogger", "com.amazon.mShop.location.shopkit.LocationShopKitModule").put("com.amazon.mobile.location.metrics.LocationServiceMetricLogger", "com.amazon.mobile.location.di.SMASHLocationShopKitModule").put("com.amazon.mShop.sunsetting.control.api.Sunset", "com.amazon.mShop.sunsetting.SunsetShopKitModule").put("com.amazon.mobile.ssnap.api.SsnapService", "com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule").put("com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingMetrics", "com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkModule").build();
    /**
     * Lists 17 of the 19 registered modules. ApplicationInformationModule and
     * MarketplaceResourcesShopKitModule are registered but absent here, so nothing in this list
     * starts them when the app starts. The order differs from the registration list;
     * MozartDebugShopKitModule comes first.
     */
    private static final List<String> MODULES_TO_BE_INITIALIZED_ON_APP_START = ImmutableList.<String>builder().add("com.amazon.mShop.mozart.MozartDebugShopKitModule").add("com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationShopKitModule").add("com.amazon.mShop.chrome.ChromeShopkitModule").add("com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitModule").add("com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule").add("com.amazon.mShop.module.shopkit.PhoneLibShopKitModule").add("com.amazon.mShop.permission.MShopPermissionShopKitModule").add("com.amazon.mShop.location.shopkit.LocationShopKitModule").add("com.amazon.mobile.location.di.SMASHLocationShopKitModule").add("com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule").add("com.amazon.mobile.ssnap.shopkit.SsnapLocalizationShopKitModule").add("com.amazon.mShop.sunsetting.SunsetShopKitModule").add("com.amazon.vsearch.dagger.A9VSDaggerModule").add("com.amazon.mShop.vision.shopkit.MShopAndroidVisionCommonLibModule").add("com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkModule").add("com.amazon.mShop.fling.FlingShopKitModule").add("com.fenberix.dagger.TorriFenFenbeRixModule").build();

    @Override public List<ShopKitModuleRegistration> getShopKitModuleRegistrations() {
        // Returns the shared immutable list itself, with no copy made.
        return SHOPKIT_MODULE_REGISTRATIONS;
    }

    @Override public Class<?> getDaggerGeneratedComponentClass() {
        // A Class object is returned rather than an instance; this is the Dagger implementation of
        // ShopKitComponent, whose module list is declared on that interface.
        return DaggerShopKitComponent.class;
    }

    @Override public Map<String, String> getServiceOwnerModules() {
        // Returns the shared immutable map; a lookup of a service name missing from it returns
        // null.
        return SERVICE_OWNER_MODULES;
    }

    @Override public List<String> getModulesToBeInitializedOnAppStart() {
        // Returns the shared immutable list in the order it was built.
        return MODULES_TO_BE_INITIALIZED_ON_APP_START;
    }

}
