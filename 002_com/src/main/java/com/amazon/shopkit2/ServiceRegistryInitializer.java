/*
 * Builds the startup service registry, and most of the code is a fixed table from service
 * interface class names to implementation class names. On initialize, the enum singleton first
 * loads four listener classes by name through reflection and runs each one's onAppStarting with
 * the Application, timing each call. It then fills the string map and passes it to
 * ShopKitProvider.initServiceRegistry. Last, it seeds the caller's StartupLatencyLogger into a
 * ShopKitProvider. The map and the listener list are fields of the single INSTANCE, so their
 * contents persist across calls.
 */
package com.amazon.shopkit2;

import android.app.Application;

import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An enum with one constant gives one process-wide instance whose construction the JVM runs once,
 * when the enum class is initialised. Callers reach it as ServiceRegistryInitializer.INSTANCE.
 */
public enum ServiceRegistryInitializer
{
    INSTANCE;

    /**
     * Keys and values are fully qualified class names stored as plain strings, so nothing here
     * checks them when it compiles. A misspelled or moved class is only found when something
     * resolves it by name.
     */
    private Map<String, String> mServiceMap;
    /**
     * Holds the binary names of listener classes in the order they will run. The list is filled
     * inside runEssentialAppStartListeners rather than here.
     */
    private List<String> mAppStartListeners;

    /**
     * Runs once for INSTANCE and only allocates empty collections. Every entry is added later,
     * from initialize.
     */
    ServiceRegistryInitializer()
    {
        mServiceMap = new HashMap<>();
        mAppStartListeners = new ArrayList<>();
    }

    /**
     * Initialize the ShopKit2 service registry with the appropriate services.
     */
    public void initialize(Application application, StartupLatencyLogger startupLatencyLogger)
    {
        runEssentialAppStartListeners(application);
        initializeServiceMap();
        // Hands over the fully populated map. Every put in initializeServiceMap has already run by
        // this point.
        ShopKitProvider.initServiceRegistry(mServiceMap);

        // Creates a separate ShopKitProvider instance only to call seed, and the instance is not
        // kept afterwards.
        ShopKitProvider startupLatencyLoggerShopKitProvider = new ShopKitProvider();
        // Registers a supplier keyed by the StartupLatencyLogger class object. The lambda captures
        // the parameter, so every call to the supplier returns that same logger object rather than
        // a new one. If the caller passed null, the supplier returns null.
        startupLatencyLoggerShopKitProvider.seed(StartupLatencyLogger.class, () -> startupLatencyLogger);
    }

    /**
     * Each put pairs an interface name with the class that implements it. HashMap keeps one value
     * per key, so if a key were put twice the later line would silently replace the earlier one.
     * Calling this again on the retained map rewrites the same pairs and adds no new keys.
     */
    private void initializeServiceMap()
    {
        mServiceMap.put("com.amazon.mShop.font.api.FontService","com.amazon.mShop.font.impl.FontServiceImpl");
        mServiceMap.put("com.amazon.mobile.kam.api.KnowAppMetricsHandler","com.amazon.mobile.kam.KnowAppMetricsHandlerImpl");
        mServiceMap.put("com.amazon.mShop.assetscache.api.AssetsCacheHolder","com.amazon.mShop.assetscache.AssetsCacheHolderImpl");
        mServiceMap.put("com.amazon.mobile.alexa.sdk.AlexaSdkService","com.amazon.mobile.alexa.sdk.AlexaSdk");
        mServiceMap.put("com.amazon.vsearch.mshoplib.api.A9VSService","com.amazon.vsearch.A9VSServiceImpl");
        mServiceMap.put("com.amazon.vsearch.mshoplib.api.weblab.A9VSFeatures","com.amazon.vsearch.weblab.A9VSFeaturesImpl");
        mServiceMap.put("com.amazon.mshop.core.services.applicationinformation.AppStartInformation","com.amazon.mshop.core.features.applicationinformation.AppStartInformationImpl");
        mServiceMap.put("com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService","com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationServiceImpl");
        mServiceMap.put("com.amazon.mShop.discovery.api.HMenuBullseyeOverride","com.amazon.mShop.discovery.HMenuBullseyeOverrideImpl");
        mServiceMap.put("com.amazon.vsearch.mshoplib.api.lens.A9VSLensService","com.amazon.vsearch.lens.mshop.shopkit.A9VSLensServiceImpl");
        mServiceMap.put("com.amazon.mShop.securestorage.api.SecureStorageFactory","com.amazon.mShop.securestorage.impl.SecureStorageFactoryImpl");
        mServiceMap.put("com.amazon.mobile.ssnap.api.SsnapService","com.amazon.mobile.ssnap.api.SsnapServiceImpl");
        mServiceMap.put("com.amazon.core.services.metrics.dcm.DcmMetricsProvider","com.amazon.mShop.core.features.metrics.dcm.DcmMetricsProviderImpl");
        mServiceMap.put("com.amazon.shopkit.service.localization.util.LocalizationCookieService","com.amazon.shopkit.service.localization.impl.util.LocalizationCookieServiceImpl");
        mServiceMap.put("com.amazon.mShop.searchentry.api.SearchEntryService","com.amazon.mShop.searchentry.impl.SearchEntryServiceImpl");
        mServiceMap.put("com.amazon.mShop.routingService.api.ComponentRoutingService","com.amazon.mShop.routingService.ComponentRoutingServiceImpl");
        mServiceMap.put("com.amazon.mshop.browse.api.BrowseService","com.amazon.mshop.browse.BrowseServiceImpl");
        mServiceMap.put("com.amazon.shopkit.service.localization.referrer.MShopLOPReferralHandler","com.amazon.shopkit.service.localization.impl.referrer.MShopLOPReferralHandlerImpl");
        mServiceMap.put("com.amazon.mShop.android.startupTask.api.StartupTaskService","com.amazon.mShop.android.startupTask.impl.StartupTaskServiceImpl");
        mServiceMap.put("com.amazon.shopkit.service.localization.startup.LocalizationPickerData","com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerDataImpl");
        mServiceMap.put("com.amazon.mShop.voice.api.VoiceAssistantService","com.amazon.mShop.voice.impl.VoiceAssistantServiceImpl");
        mServiceMap.put("com.amazon.mShop.packard.api.GlowSubNavBarService","com.amazon.mShop.packard.GlowSubNavBarServiceImpl");
        mServiceMap.put("com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService","com.amazon.shopkit.service.localization.impl.BlackjackParamServiceImpl");
        mServiceMap.put("com.amazon.mShop.storemodes.service.StoreModesService","com.amazon.mShop.storemodes.service.StoreModesServiceImpl");
        mServiceMap.put("com.amazon.mShop.iss.api.SearchSuggestionsService","com.amazon.mShop.iss.impl.SearchSuggestionsServiceImpl");
        mServiceMap.put("com.amazon.shopkit.service.localization.Localization","com.amazon.shopkit.service.localization.impl.LocalizationImpl");
        mServiceMap.put("com.amazon.mshop.storageservice.api.StorageService","com.amazon.mshop.storageservice.impl.StorageServiceImpl");
        mServiceMap.put("com.amazon.mShop.checkout.CheckoutService","com.amazon.mShop.checkout.CheckoutServiceImpl");
        mServiceMap.put("com.amazon.mShop.metrics.api.event.MShopEventAppContextMetadataProvider","com.amazon.mShop.metrics.api.event.impl.MShopEventAppContextMetadataProviderImpl");
        mServiceMap.put("com.amazon.mShop.modal.ModalService","com.amazon.mShop.modal.ModalServiceImpl");
        mServiceMap.put("com.amazon.shopkit.service.localization.util.LocalizationStartupService","com.amazon.shopkit.service.localization.impl.util.LocalizationStartupServiceImpl");
        mServiceMap.put("com.amazon.core.services.context.ContextService","com.amazon.platform.context.ContextServiceImpl");
        mServiceMap.put("com.amazon.mShop.permission.v2.service.PermissionService","com.amazon.mShop.permission.v2.MShopPermissionService");
        // This key differs from the v2 PermissionService key above only by the v2 package segment,
        // so both are separate entries, each with its own implementation.
        mServiceMap.put("com.amazon.mShop.permission.service.PermissionService","com.amazon.mShop.permission.MShopPermissionService");
        mServiceMap.put("com.amazon.mShop.runtimeconfig.api.RuntimeConfigService","com.amazon.mShop.runtimeconfig.SSNAPConfigService");
        mServiceMap.put("com.amazon.aee.resolver.api.ExportExperienceMarketplaceConfiguration","com.amazon.aee.resolver.impl.ExportExperienceMarketplaceConfigurationImpl");
        mServiceMap.put("com.amazon.platform.navigation.api.NavigationService","com.amazon.platform.navigation.NavigationServiceImpl");
        mServiceMap.put("com.amazon.mshop.sentry.api.SearchEntryViewService","com.amazon.mshop.sentry.SearchEntryViewServiceImpl");
        mServiceMap.put("com.amazon.languageMenu.lopscreen.menu.LMVFragmentListener","com.amazon.languageMenu.lopscreen.menu.LMVFragmentListenerImpl");
        mServiceMap.put("com.amazon.mShop.metrics.api.MShopEventLogger","com.amazon.mShop.metrics.api.impl.MShopEventLoggerImpl");
        // Two different keys map to the same implementation class name, MShopEventLoggerImpl, here
        // and on the line above. The map itself does not say whether the two lookups share one
        // object.
        mServiceMap.put("com.amazon.mls.api.loggers.Logger", "com.amazon.mShop.metrics.api.impl.MShopEventLoggerImpl");
        mServiceMap.put("com.amazon.mShop.metrics.listeners.MMPProxyServiceClient","com.amazon.mShop.metrics.listeners.MMPProxyServiceClientImpl");
        mServiceMap.put("com.amazon.mShop.metrics.listeners.helpers.APIGKeyHelper","com.amazon.mShop.metrics.listeners.helpers.APIGKeyHelperImpl");
        // This key is in an api subpackage and differs from the
        // com.amazon.mShop.modal.ModalService key earlier in the method, so the two entries
        // coexist.
        mServiceMap.put("com.amazon.mShop.modal.api.ModalService","com.amazon.mShop.modal.n.ModalServiceImpl");
        mServiceMap.put("com.amazon.mShop.contextualActions.ContextualActionsService","com.amazon.mShop.contextualActions.ContextualActionsServiceImpl");
        mServiceMap.put("com.amazon.mShop.contextualActions.CartPreviewService","com.amazon.mShop.contextualActions.cartPreview.CartPreviewServiceImpl");
        mServiceMap.put("com.amazon.mShop.contextualActions.AmazonAPIService","com.amazon.mShop.contextualActions.amazonAPI.AmazonAPIServiceImpl");
        mServiceMap.put("com.amazon.mShop.contextualActions.BottomSheetTooltipsRemoteConfigService","com.amazon.mShop.contextualActions.contextualRemoteConfig.BottomSheetTooltipsRemoteConfigServiceImpl");
        mServiceMap.put("com.amazon.mShop.contextualActions.AXFMetricsEventService","com.amazon.mShop.contextualActions.utilities.metrics.AXFMetricsEventServiceImpl");
        mServiceMap.put("com.amazon.core.services.weblab.WeblabService","com.amazon.mShop.core.features.weblab.WeblabServiceImpl");
        mServiceMap.put("com.amazon.mShop.minerva.api.MinervaWrapperService","com.amazon.mShop.minerva.MinervaWrapperServiceImpl");
        mServiceMap.put("com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService","com.amazon.mShop.parentalControlsService.ParentalControlsServiceImpl");
        mServiceMap.put("com.amazon.mShop.contentdecorator.service.ContentDecoratorService","com.amazon.mShop.contentdecorator.ContentDecoratorServiceImpl");
        mServiceMap.put("com.amazon.mShop.push.registration.api.PushRegistrationService","com.amazon.mShop.push.registration.services.PushRegistrationServiceImp");
        mServiceMap.put("com.amazon.mShop.push.registration.api.PushPermissionService","com.amazon.mShop.push.registration.services.PushPermissionServiceImpl");
        mServiceMap.put("com.amazon.mShop.searchscope.api.SearchScopeService","com.amazon.mShop.searchscope.module.SearchScopeServiceImpl");
        mServiceMap.put("com.amazon.mShop.sampling.api.SamplingService","com.amazon.mShop.sampling.SamplingServiceImpl");
        mServiceMap.put("com.amazon.android.address.lib.api.LocationAPI","com.amazon.android.address.lib.location.LocationAPIImpl");
        mServiceMap.put("com.amazon.mShop.contextualActions.positionManager.StackedFabManagerService","com.amazon.mShop.contextualActions.positionManager.StackedFabManagerServiceImpl");
        mServiceMap.put("com.amazon.mShop.firedevicecontext.FireDeviceContextService","com.amazon.mShop.firedevicecontext.impl.FireDeviceContextServiceImpl");
        mServiceMap.put("com.amazon.mShop.location.LocationService","com.amazon.mShop.location.impl.LocationServiceImpl");
        mServiceMap.put("com.amazon.mShop.push.core.api.PushCoreService","com.amazon.mShop.push.core.services.PushCoreServiceImpl");
        mServiceMap.put("com.amazon.mShop.mash.api.MShopMASHService","com.amazon.mShop.mash.MShopMASHServiceImpl");
        mServiceMap.put("com.amazon.mShop.mash.api.MShopMASHJumpStartService","com.amazon.mShop.mash.jumpstart.MShopMASHJumpStartServiceImpl");
        mServiceMap.put("com.amazon.core.services.applicationinformation.ApplicationInformation","com.amazon.mShop.core.features.applicationinformation.ApplicationInformationImpl");
        mServiceMap.put("com.amazon.mShop.canary.api.CanaryService","com.amazon.mShop.canary.CanaryServiceImpl");
        mServiceMap.put("com.amazon.mShop.iss.api.web.ISSWebViewService","com.amazon.mShop.iss.impl.web.ISSWebViewServiceImpl");
        mServiceMap.put("com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager","com.amazon.shopkit.service.localization.impl.util.LocalizationPreferenceManagerImpl");
        mServiceMap.put("com.amazon.mShop.eventcenter.EventCenter","com.amazon.mShop.eventcenter.EventCenterImpl");
        mServiceMap.put("com.amazon.mShop.iss.api.ISSBenchmarkLoggingService","com.amazon.mShop.iss.impl.log.ISSBenchmarkLoggingServiceImpl");
        mServiceMap.put("com.amazon.core.services.cacheinvalidation.CacheInvalidation","com.amazon.mShop.core.features.cacheinvalidation.CacheInvalidationImpl");
        mServiceMap.put("com.amazon.mShop.skeletonLoader.SkeletonLoader","com.amazon.mShop.skeletonLoader.SkeletonLoaderImpl");
        mServiceMap.put("com.amazon.shopkit.service.marketplaceresources.MarketplaceResourceConfig","com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourceConfigImpl");
        mServiceMap.put("com.amazon.shopkit.service.marketplaceresources.MarketplaceResources","com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesImpl");
        mServiceMap.put("com.amazon.core.services.debug.DebugService","com.amazon.mShop.core.features.debug.DebugServiceProdImpl");
        mServiceMap.put("com.amazon.core.services.debug.DebugConsole","com.amazon.mShop.core.features.debug.DebugConsoleProviderProd");
        // The implementation sits under the cn.dratero root while its key is under com.amazon. The
        // value must match the loadable class name exactly.
        mServiceMap.put("com.amazon.mShop.WechatSDKManagerService","cn.dratero.mShop.android.wxapi.WechatSDKManagerServiceImpl");
        mServiceMap.put("com.amazon.shopkit.service.customerinformation.api.CustomerInformation","com.amazon.shopkit.service.customerinformation.CustomerInformationImpl");
        mServiceMap.put("com.amazon.mShop.push.subscription.api.PushSubscriptionService","com.amazon.mShop.push.subscription.services.PushSubscriptionServiceImpl");
        // The v2 key and the key on the line before differ by package, so each keeps its own
        // implementation.
        mServiceMap.put("com.amazon.mShop.push.subscription.api.v2.PushSubscriptionService","com.amazon.mShop.push.subscription.services.v2.PushSubscriptionServiceImpl");
        mServiceMap.put("com.amazon.shopkit.service.localization.util.LocaleMismatchHandler","com.amazon.shopkit.service.localization.impl.util.LocaleMismatchHandlerImpl");
        mServiceMap.put("com.amazon.mShop.chrome.chromeInfo.ChromeInfoService","com.amazon.mShop.chrome.chromeInfo.ChromeInfoServiceImpl");
        mServiceMap.put("com.amazon.mShop.chrome.extensions.ChromeExtensionService","com.amazon.mShop.chrome.extensions.ChromeExtensionServiceImpl");
        mServiceMap.put("com.amazon.mShop.storemodes.StoreModesRDCService","com.amazon.mShop.menu.platform.StoreModesRDCServiceImpl");
        mServiceMap.put("com.amazon.mShop.mfanotification.MFANotificationService","com.amazon.mShop.mfanotification.MFANotificationServiceImpl");
        mServiceMap.put("com.amazon.mShop.bottomTabs.BottomTabService","com.amazon.mShop.bottomTabs.BottomTabServiceImpl");
        mServiceMap.put("com.amazon.mShop.bottomTabs.BottomTabsBarService","com.amazon.mShop.bottomTabs.BottomTabsBarServiceImpl");
        mServiceMap.put("com.amazon.mShop.secondaryBar.SecondaryBarContainerService","com.amazon.mShop.secondaryBar.SecondaryBarContainerServiceImpl");
        mServiceMap.put("com.amazon.mShop.chrome.extensions.ChromeExtensionManagerService","com.amazon.mShop.chrome.extensions.ChromeExtensionManagerServiceImpl");
        mServiceMap.put("com.amazon.mShop.chrome.appbar.AppBarService","com.amazon.mShop.chrome.appbar.AppBarServiceImpl");
        mServiceMap.put("com.amazon.mShop.chrome.appbar.PackardGlowProviderService","com.amazon.mShop.chrome.appbar.PackardGlowProviderServiceImpl");
        mServiceMap.put("com.amazon.mShop.menu.rdc.service.ImagePrefetcherService","com.amazon.mShop.menu.rdc.net.ImagePrefetcherImpl");
        mServiceMap.put("com.amazon.mShop.service.ActivityChaserService","com.amazon.mShop.service.ActivityChaserServiceImpl");
        mServiceMap.put("com.amazon.mShop.metrics.AppXLogMetrics","com.amazon.mShop.gno.AppXLogMetricsImpl");
        mServiceMap.put("com.amazon.mShop.prime.PrimeBenefitsService","com.amazon.mShop.prime.PrimeBenefitsServiceImpl");
        mServiceMap.put("com.amazon.mShop.skin.SkinConfigService","com.amazon.mShop.skin.SkinConfigServiceImpl");
        mServiceMap.put("com.amazon.mShop.navigation.AppnavSchemeHandler","com.amazon.mShop.navigation.AppnavSchemeHandlerImpl");
        mServiceMap.put("com.amazon.mShop.menu.rdc.service.MenuDataService","com.amazon.mShop.menu.rdc.service.MenuDataInternalServiceImpl");
        mServiceMap.put("com.amazon.mShop.actionBar.TopNavBarService","com.amazon.mShop.actionBar.TopNavBarServiceImpl");
        mServiceMap.put("com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService","com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarServiceImpl");
        mServiceMap.put("com.amazon.mShop.mozart.MozartDebugPreferencesService","com.amazon.mShop.mozart.MozartDebugPreferences");
        mServiceMap.put("com.amazon.mshop.push.reporting.api.PushReportingService","com.amazon.mshop.push.reporting.PushReportingServiceImpl");
        mServiceMap.put("com.amazon.core.services.deviceinformation.DeviceInformation","com.amazon.core.services.deviceinformation.DeviceInformationImpl");
        // Unlike most entries here, the value names a class ending in Proxy rather than Impl. The
        // value must be exactly the class that should be loaded.
        mServiceMap.put("com.amazon.mShop.mdcs.api.MDCSService", "com.amazon.mShop.mdcs.MDCSServiceProxy");
        mServiceMap.put("com.amazon.mShop.hveLandingPageModule.api.HighVelocityEventService","com.amazon.mShop.hveLandingPageModule.HighVelocityEventServiceImpl");
        mServiceMap.put("com.amazon.mShop.tracing.api.TracingService", "com.amazon.mShop.tracing.TracingServiceImpl");
        mServiceMap.put("com.amazon.mShop.wishlist.WebWishListService", "com.amazon.mShop.wishlist.WebWishListServiceImpl");
        mServiceMap.put("com.amazon.mshopsearch.api.SearchService","com.amazon.mshopsearch.search.SearchServiceImpl");
        mServiceMap.put("com.amazon.mshopsearch.api.CategoryBrowseService","com.amazon.mshopsearch.browse.CategoryBrowseServiceImpl");
        mServiceMap.put("com.amazon.mshopsearch.api.SearchWebviewHelperService","com.amazon.mshopsearch.search.SearchWebviewHelperServiceImpl");
    }

    /**
     * Adds four listener names, then runs them in list order. Names are appended on every call and
     * never removed, so a second call to initialize would add the four again and run each listener
     * twice.
     */
    private void runEssentialAppStartListeners(Application application)
    {
        // The text after the dollar sign is the binary name of a nested class. Class.forName needs
        // this form, and a dot in its place would fail with ClassNotFoundException.
        mAppStartListeners.add("com.amazon.mobile.ssnap.internal.core.SsnapApplicationProvider$ApplicationInjectionHandler");
        mAppStartListeners.add("com.amazon.platform.context.ContextServiceImpl$AppStartHandler");
        mAppStartListeners.add("com.amazon.platform.service.ServiceRegistryImpl$AppStartHandler");
        mAppStartListeners.add("com.amazon.shopkit.service.localization.impl.LocalizationServiceApplicationProvider$ApplicationInjectionHandler");

        // Runs the listeners one at a time, in insertion order, on the calling thread. The first
        // listener whose class fails to load throws, and any listeners after it in the list never
        // run.
        for (String appStartListener : mAppStartListeners) {
            runAppStartListener(appStartListener, application);
        }

    }

    /**
     * Resolves the named class, creates it through its no-argument constructor and invokes
     * onAppStarting on the application. The startup latency event wraps only that call.
     */
    private void runAppStartListener(String listenerClass, Application application) {
        try {
            // newInstance needs an accessible no-argument constructor, or it throws
            // InstantiationException or IllegalAccessException. If the class loads but does not
            // implement AppStartListener, the cast throws ClassCastException, which is not among
            // the caught types and propagates unwrapped.
            final AppStartListener listener = (AppStartListener)Class.forName(listenerClass).newInstance();
            // This StartupLatencyLogger is the singleton from the com.amazon.mShop.startup.latency
            // package. It is a different class from the imported logger that initialize receives
            // and seeds. The event name is the listener class name with a fixed prefix, for
            // example
            // ServiceRegistry.AppStartListener_com.amazon.platform.context.ContextServiceImpl$AppStartHandler.
            // The event starts after instantiation, so the constructor's time is not counted.
            final EventLogger.Event event = com.amazon.mShop.startup.latency.StartupLatencyLogger.getInstance().start("ServiceRegistry.AppStartListener_" + listenerClass);
            listener.onAppStarting(application);
            // If onAppStarting throws, control never reaches this line. The event is then left
            // unended and the exception propagates to the caller.
            event.end();
        } catch (final InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            // Wraps the three reflection failures in ConfigurationException with the class name in
            // the message and the original cause attached. Exceptions from the listener itself are
            // not caught here and pass through as they are.
            throw new ConfigurationException("Failed to load " + listenerClass, e);
        }
    }
}
