/*
 * Wires a ShopKit app's dependency graph with Dagger. A root component keeps one lazily built
 * ShopKitServiceProvider per shared service, and each feature module gets a subcomponent that
 * hands those services to its classes. The Builder supplies the root's modules and insists only on
 * ShopKitInternalDaggerModule; services that no module here owns come from ShopKitProvider's
 * registry. A hand-written fetch, as in owned() or the FlingSubComponentImpl and
 * LOPRDataRequestStartupTask lambdas, first has the ShopKitModuleInitializer initialize the module
 * for the service's name, then reads the root provider with the caller's ModuleInformation. Each
 * subcomponent accessor builds a new inner object, so objects cached inside it live per instance
 * while root services are shared.
 */
package com.amazon.shopkit;

import com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationServiceImpl;
import com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationServiceImpl_Factory;
import com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationShopKitModule;
import com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationShopKitSubcomponent;
import com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule;
import com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory;
import com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService;
import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.font.api.FontService;
import com.amazon.mShop.MShopAppContextProvider;
import com.amazon.mShop.mozart.MozartDebugPreferences;
import com.amazon.mShop.mozart.MozartDebugPreferences_Factory;
import com.amazon.mShop.mozart.MozartDebugSubComponent;
import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.campusInstantPickup.api.CampusInstantPickupService;
import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.fresh.FreshUtils;
import com.amazon.mShop.fresh.FreshUtils_ShopKitServiceHolder_MembersInjector;
import com.amazon.mShop.goldbox.WebGoldboxActivity;
import com.amazon.mShop.goldbox.WebGoldboxActivity_MembersInjector;
import com.amazon.mShop.localization.MarketplaceSwitchUtil;
import com.amazon.mShop.localization.MarketplaceSwitchView;
import com.amazon.mShop.localization.MarketplaceSwitchView_MembersInjector;
import com.amazon.mShop.mash.urlrules.AmazonBooksInStoreHandler;
import com.amazon.mShop.mash.urlrules.AmazonBooksInStoreHandler_MembersInjector;
import com.amazon.mShop.metrics.MetricKeys;
import com.amazon.mShop.metrics.MetricKeys_MembersInjector;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.module.shopkit.PhoneLibSubComponent;
import com.amazon.mShop.module.shopkit.PhoneLibSubComponentShopKitDaggerModule;
import com.amazon.mShop.module.shopkit.PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalAmazonBooksServiceFactory;
import com.amazon.mShop.module.shopkit.PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory;
import com.amazon.mShop.module.shopkit.PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory;
import com.amazon.mShop.module.shopkit.PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchScopeServiceFactory;
import com.amazon.mShop.module.shopkit.PhoneLibSubComponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory;
import com.amazon.mShop.net.NetworkConnectionsLogger;
import com.amazon.mShop.net.NetworkConnectionsLogger_MembersInjector;
import com.amazon.mShop.pushnotification.NotificationProviderFactory;
import com.amazon.mShop.pushnotification.NotificationProviderFactory_MembersInjector;
import com.amazon.mShop.search.SearchResultsFragment;
import com.amazon.mShop.search.SearchResultsFragment_MembersInjector;
import com.amazon.mShop.search.SearchSsnapActivity;
import com.amazon.mShop.search.SearchSsnapActivity_MembersInjector;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.sso.SigninPromptMigrationView;
import com.amazon.mShop.sso.SigninPromptMigrationView_MembersInjector;
import com.amazon.mShop.startup.latency.StartupLatencyReporter;
import com.amazon.mShop.startup.latency.StartupLatencyReporter_MembersInjector;
import com.amazon.mShop.web.GatewayFragment;
import com.amazon.mShop.web.GatewayFragment_MembersInjector;
import com.amazon.mShop.web.MShopWebSearchBarFragment;
import com.amazon.mShop.web.MShopWebSearchBarFragment_MembersInjector;
import com.amazon.mShop.web.MShopWebSearchBarMigrationFragment;
import com.amazon.mShop.web.MShopWebSearchBarMigrationFragment_MembersInjector;
import com.amazon.mbp.api.MBPService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.mShop.MShopAppContextProvider_Factory;
import com.amazon.mShop.bottomTabs.BottomTabCart;
import com.amazon.mShop.bottomTabs.BottomTabCart_MembersInjector;
import com.amazon.mShop.bottomTabs.BottomTabMe;
import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.cart.MShopCartController_Factory;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.ChromeShopkitModule_ProvidesAppnavSchemeHandlerFactory;
import com.amazon.mShop.chrome.ChromeShopkitModule_ProvidesChromeExtensionServiceFactory;
import com.amazon.mShop.chrome.ChromeShopkitModule_ProvidesDrawerServiceFactory;
import com.amazon.mShop.chrome.ChromeShopkitModule_ProvidesLogMetricsServiceFactory;
import com.amazon.mShop.chrome.ChromeShopkitModule_ProvidesMenuData2PServiceFactory;
import com.amazon.mShop.chrome.ChromeShopkitModule_ProvidesMenuDataInternalServiceFactory;
import com.amazon.mShop.chrome.ChromeShopkitModule_ProvidesPrimeBenefitsServiceFactory;
import com.amazon.mShop.chrome.ChromeShopkitModule_ProvidesSkinConfigServiceFactory;
import com.amazon.mShop.chrome.ChromeSubcomponent;
import com.amazon.mShop.permission.MShopPermissionSubcomponent;
import com.amazon.mShop.permission.MShopPermissionSubcomponentShopKitDaggerModule;
import com.amazon.mShop.permission.MShopPermissionSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory;
import com.amazon.mShop.permission.MShopPermissionSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.mShop.location.LocationMetricsLogger;
import com.amazon.mShop.location.LocationMetricsLogger_Factory;
import com.amazon.mShop.location.LocationService;
import com.amazon.mShop.location.impl.GeocoderClientImpl;
import com.amazon.mShop.location.impl.LocationClientImpl;
import com.amazon.mShop.location.impl.LocationServiceImpl;
import com.amazon.mShop.location.impl.LocationServiceImpl_Factory;
import com.amazon.mShop.location.impl.LocationSettingsClientImpl;
import com.amazon.mShop.location.shopkit.LocationServiceSubComponent;
import com.amazon.mShop.location.shopkit.LocationServiceSubComponentShopKitDaggerModule;
import com.amazon.mShop.location.shopkit.LocationServiceSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.mShop.location.shopkit.LocationShopKitModule;
import com.amazon.mShop.location.shopkit.LocationShopKitModule_ProvidesLocationServiceFactory;
import com.amazon.mobile.location.LocationServiceProvider;
import com.amazon.mobile.location.LocationServiceProvider_MembersInjector;
import com.amazon.mobile.location.di.SMASHLocationSubComponent;
import com.amazon.mobile.location.di.SMASHLocationSubComponentShopKitDaggerModule;
import com.amazon.mobile.location.di.SMASHLocationSubComponentShopKitDaggerModule_ProvidesLocationAPIFactory;
import com.amazon.mobile.location.di.SMASHLocationSubComponentShopKitDaggerModule_ProvidesLocationServiceFactory;
import com.amazon.mobile.location.di.SMASHLocationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.mobile.location.metrics.LocationServiceMetricLogger;
import com.amazon.mobile.location.metrics.LocationServiceMetricLogger_Factory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesAppXLogMetricsFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesAppnavSchemeHandlerFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesChromeExtensionServiceFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesMenuData2PServiceFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesMenuDataServiceFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesNavigationDrawerServiceFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesPrimeBenefitsServiceFactory;
import com.amazon.mShop.chrome.ChromeSubcomponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory;
import com.amazon.mShop.chrome.NavigationDrawerService;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarCartView;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarCartView_MembersInjector;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarView;
import com.amazon.mShop.chrome.actionbar.model.ChromeNotificationIconModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeNotificationIconModel_MembersInjector;
import com.amazon.mShop.chrome.appbar.AppBarServiceImpl;
import com.amazon.mShop.chrome.appbar.AppBarServiceImpl_MembersInjector;
import com.amazon.mShop.chrome.appbar.providers.CartSubnavAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.CartSubnavAppBarProvider_Factory;
import com.amazon.mShop.chrome.appbar.providers.ListAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.ListAppBarProvider_Factory;
import com.amazon.mShop.chrome.appbar.providers.ListAppBarProvider_MembersInjector;
import com.amazon.mShop.chrome.appbar.providers.PackardAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.PackardAppBarProvider_Factory;
import com.amazon.mShop.chrome.appbar.providers.PantrySubnavAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.PantrySubnavAppBarProvider_Factory;
import com.amazon.mShop.chrome.appbar.providers.SBDSubNavAppBarProvider_Factory;
import com.amazon.mShop.chrome.appbar.providers.StrategicSubnavAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.StrategicSubnavAppBarProvider_Factory;
import com.amazon.mShop.chrome.appbar.providers.SubnavAppBarProvider;
import com.amazon.mShop.chrome.appbar.providers.SubnavAppBarProvider_Factory;
import com.amazon.mShop.chrome.appbar.providers.SubnavAppBarProvider_MembersInjector;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.chrome.subnav.SubnavServiceImpl;
import com.amazon.mShop.chrome.subnav.SubnavServiceImpl_MembersInjector;
import com.amazon.mShop.gno.GNOAvatarView;
import com.amazon.mShop.gno.GNOAvatarView_MembersInjector;
import com.amazon.mShop.gno.GNOGreetingView;
import com.amazon.mShop.gno.GNOTwoLevelDrawer;
import com.amazon.mShop.gno.GNOTwoLevelDrawer_MembersInjector;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.gno.LogMetricsUtil_Factory;
import com.amazon.mShop.gno.NavMenuListController;
import com.amazon.mShop.gno.RDCItemAdapter;
import com.amazon.mShop.gno.RDCItemAdapter_Factory;
import com.amazon.mShop.gno.TwoLevelNavMenuListController;
import com.amazon.mShop.gno.TwoLevelNavMenuListController_MembersInjector;
import com.amazon.mShop.menu.platform.MShopNavMenuInitializer;
import com.amazon.mShop.menu.platform.MShopNavMenuInitializer_Factory;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig_MembersInjector;
import com.amazon.mShop.menu.rdc.attributes.AttributeEvaluatorService;
import com.amazon.mShop.menu.rdc.attributes.AttributeEvaluatorService_Factory;
import com.amazon.mShop.menu.rdc.attributes.ProdAppAttributeEvaluators;
import com.amazon.mShop.menu.rdc.attributes.ProdAppAttributeEvaluators_Factory;
import com.amazon.mShop.menu.rdc.conditions.CompareAppAttributesCondition;
import com.amazon.mShop.menu.rdc.conditions.CompareAppAttributesCondition_MembersInjector;
import com.amazon.mShop.menu.rdc.conditions.CompareSsnapVersionCondition;
import com.amazon.mShop.menu.rdc.debug.RDCDebugService;
import com.amazon.mShop.menu.rdc.debug.RDCDebugService_Factory;
import com.amazon.mShop.menu.rdc.debug.RDCDebugSettingsActivity;
import com.amazon.mShop.menu.rdc.debug.RDCDebugSettingsActivity_MembersInjector;
import com.amazon.mShop.menu.rdc.debug.SandboxDataFetcher;
import com.amazon.mShop.menu.rdc.debug.SandboxDataFetcher_Factory;
import com.amazon.mShop.menu.rdc.overrides.BetaMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.BetaMenuItemOverrides_Factory;
import com.amazon.mShop.menu.rdc.overrides.DebugMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.DebugMenuItemOverrides_Factory;
import com.amazon.mShop.menu.rdc.overrides.NotificationHubMenuItemOverride;
import com.amazon.mShop.menu.rdc.overrides.ProdMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.ProdMenuItemOverrides_Factory;
import com.amazon.mShop.menu.rdc.service.MenuData2PService;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.mShop.menu.rdc.service.RDCInternalController;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.navigation.AppnavSchemeHandler;
import com.amazon.mShop.navigation.AppnavSchemeHandlerImpl;
import com.amazon.mShop.navigation.AppnavSchemeHandlerImpl_Factory;
import com.amazon.mShop.navigation.AppnavSchemeHandlerImpl_MembersInjector;
import com.amazon.mShop.navigation.BetaNavigationHandlers;
import com.amazon.mShop.navigation.BetaNavigationHandlers_Factory;
import com.amazon.mShop.navigation.DebugNavigationHandlers;
import com.amazon.mShop.navigation.DebugNavigationHandlers_Factory;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.navigation.NavigationService_Factory;
import com.amazon.mShop.navigation.ProdNavigationHandlers;
import com.amazon.mShop.navigation.ProdNavigationHandlers_Factory;
import com.amazon.mShop.prime.PrimeBenefitsService;
import com.amazon.mShop.prime.PrimeBenefitsServiceImpl;
import com.amazon.mShop.prime.PrimeBenefitsServiceImpl_Factory;
import com.amazon.mShop.chrome.network.RequestQueueManager;
import com.amazon.mShop.chrome.network.RequestQueueManager_Factory;
import com.amazon.mShop.prime.VolleyRequestQueueProvider;
import com.amazon.mShop.prime.VolleyRequestQueueProvider_Factory;
import com.amazon.mShop.promoslot.ContentSymphonyPromoSlotItemTypeHandler;
import com.amazon.mShop.promoslot.ContentSymphonyPromoSlotItemTypeHandler_Factory;
import com.amazon.mShop.promoslot.PromoSlotItemTypeHandler_Factory;
import com.amazon.mShop.promoslot.PromoSlotManager;
import com.amazon.mShop.promoslot.PromoSlotManager_Factory;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitModule;
import com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitModule_ProvidesSearchEntryServiceFactory;
import com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitSubcomponent;
import com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitSubcomponentShopKitDaggerModule;
import com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.wonderland.FragmentWonderlandViewPager;
import com.amazon.mShop.wonderland.FragmentWonderlandViewPager_MembersInjector;
import com.amazon.mShop.wonderland.MainMenuFragment;
import com.amazon.mShop.wonderland.WDCContent;
import com.amazon.mShop.wonderland.WDCFragment;
import com.amazon.mShop.wonderland.WDCFragment_MembersInjector;
import com.amazon.mShop.wonderland.WDCSsnapModule;
import com.amazon.mShop.wonderland.WDCSsnapModule_MembersInjector;
import com.amazon.mShop.wonderland.WonderlandCardFragment;
import com.amazon.mShop.wonderland.WonderlandCardFragment_MembersInjector;
import com.amazon.mShop.wonderland.WonderlandCardView;
import com.amazon.mShop.wonderland.WonderlandCardView_MembersInjector;
import com.amazon.mShop.wonderland.WonderlandChevron;
import com.amazon.mShop.wonderland.WonderlandChevron_MembersInjector;
import com.amazon.mShop.wonderland.WonderlandDataFetcher;
import com.amazon.mShop.wonderland.WonderlandDataFetcher_Factory;
import com.amazon.mShop.wonderland.WonderlandDataManager;
import com.amazon.mShop.wonderland.WonderlandDataManager_Factory;
import com.amazon.mShop.wonderland.WonderlandDebugSettingsActivity;
import com.amazon.mShop.wonderland.WonderlandDebugSettingsActivity_MembersInjector;
import com.amazon.mShop.wonderland.WonderlandDrawer;
import com.amazon.mShop.wonderland.WonderlandDrawer_MembersInjector;
import com.amazon.mShop.wonderland.WonderlandGNOAvatarView;
import com.amazon.mShop.wonderland.WonderlandGNOAvatarView_MembersInjector;
import com.amazon.mShop.wonderland.WonderlandNotificationHubBellView;
import com.amazon.mShop.wonderland.WonderlandViewPager;
import com.amazon.mShop.wonderland.WonderlandViewPager_MembersInjector;
import com.amazon.mShop.wonderland.model.WonderlandItemTypeHandler;
import com.amazon.mShop.wonderland.model.WonderlandItemTypeHandler_Factory;
import com.amazon.mShop.wonderland.model.WonderlandItemTypeHandler_MembersInjector;
import com.amazon.mShop.wonderland.util.WonderlandCacheFileUtils;
import com.amazon.mShop.wonderland.util.WonderlandCacheFileUtils_Factory;
import com.amazon.mShop.wonderland.util.WonderlandChevronUtil;
import com.amazon.mShop.wonderland.util.WonderlandChevronUtil_Factory;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.mobile.ssnap.dagger.SsnapFramework;
import com.amazon.mobile.ssnap.dagger.SsnapFrameworkImpl;
import com.amazon.mobile.ssnap.dagger.SsnapLocalizationSubComponent;
import com.amazon.mobile.ssnap.modules.LocalizationModule;
import com.amazon.mobile.ssnap.modules.LocalizationModule_MembersInjector;
import com.amazon.mobile.ssnap.shopkit.SsnapLocalizationSubComponentShopKitDaggerModule;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.amazon.shopkit.runtime.internal.ShopKitInternalDaggerModule;
import com.amazon.shopkit.runtime.internal.ShopKitInternalDaggerModule_ProvidesShopKitModuleInitializerFactory;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationImpl;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationImpl_Factory;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationModule;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationModule_ProvidesApplicationInformationFactory;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationSubcomponent;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationSubcomponentShopKitDaggerModule;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.impl.BlackjackParamServiceImpl;
import com.amazon.shopkit.service.localization.impl.BlackjackParamServiceImpl_Factory;
import com.amazon.shopkit.service.localization.impl.LocalizationImpl;
import com.amazon.shopkit.service.localization.impl.LocalizationImpl_Factory;
import com.amazon.shopkit.service.localization.impl.LocalizationServiceApplicationProvider;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule_ProvidesBlackjackParamServiceFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule_ProvidesLocaleMismatchHandlerImplFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule_ProvidesLocalizationCookieServiceImplFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule_ProvidesLocalizationPickerDataImplFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule_ProvidesLocalizationPreferenceManagerFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule_ProvidesLocalizationServiceFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule_ProvidesLocalizationStartupActionFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponent;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponentShopKitDaggerModule;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponentShopKitDaggerModule_ProvidesBlackjackParamServiceFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponentShopKitDaggerModule_ProvidesLocaleMismatchHandlerFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationCookieServiceFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationPickerDataFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationPreferenceManagerFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationStartupServiceFactory;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.shopkit.service.localization.impl.preferences.InitialPreferencesProviderFactory;
import com.amazon.shopkit.service.localization.impl.preferences.InitialPreferencesProviderFactory_Factory;
import com.amazon.shopkit.service.localization.impl.preferences.LocaleProvider;
import com.amazon.shopkit.service.localization.impl.preferences.LocaleProvider_Factory;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences_Factory;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerDataImpl;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerDataImpl_Factory;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter_Factory;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences_Factory;
import com.amazon.shopkit.service.localization.impl.startup.SaveCustomerPreferencesStartupTask;
import com.amazon.shopkit.service.localization.impl.startup.SetCountryTask;
import com.amazon.shopkit.service.localization.impl.startup.SetCountryTask_MembersInjector;
import com.amazon.shopkit.service.localization.impl.startup.SignInStartupTask;
import com.amazon.shopkit.service.localization.impl.util.AppInformation;
import com.amazon.shopkit.service.localization.impl.util.AppInformation_Factory;
import com.amazon.shopkit.service.localization.impl.util.ConfigRequestTaskFactory_Factory;
import com.amazon.shopkit.service.localization.impl.util.CountryDetector;
import com.amazon.shopkit.service.localization.impl.util.CountryDetector_Factory;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory_Factory;
import com.amazon.shopkit.service.localization.impl.util.LocaleMismatchHandlerImpl;
import com.amazon.shopkit.service.localization.impl.util.LocaleMismatchHandlerImpl_Factory;
import com.amazon.shopkit.service.localization.impl.util.LocalizationConfigRequestClient;
import com.amazon.shopkit.service.localization.impl.util.LocalizationConfigRequestClient_Factory;
import com.amazon.shopkit.service.localization.impl.util.LocalizationConfigTask;
import com.amazon.shopkit.service.localization.impl.util.LocalizationConfigTask_MembersInjector;
import com.amazon.shopkit.service.localization.impl.util.LocalizationConfigurationStartupTask;
import com.amazon.shopkit.service.localization.impl.util.LocalizationConfigurationStartupTask_MembersInjector;
import com.amazon.shopkit.service.localization.impl.util.LocalizationCookieServiceImpl;
import com.amazon.shopkit.service.localization.impl.util.LocalizationCookieServiceImpl_Factory;
import com.amazon.shopkit.service.localization.impl.util.LocalizationPreferenceManagerImpl;
import com.amazon.shopkit.service.localization.impl.util.LocalizationPreferenceManagerImpl_Factory;
import com.amazon.shopkit.service.localization.impl.util.LocalizationStartupServiceImpl;
import com.amazon.shopkit.service.localization.impl.util.LocalizationStartupServiceImpl_Factory;
import com.amazon.shopkit.service.localization.startup.LocalizationPickerData;
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;
import com.amazon.shopkit.service.localization.util.LocalizationCookieService;
import com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager;
import com.amazon.shopkit.service.localization.util.LocalizationStartupService;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesShopKitModule;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesShopKitModule_ProvidesMarketplaceResourcesFactory;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesSubcomponent;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesSubcomponentShopKitDaggerModule;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesSsnapServiceFactory;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory;
import com.amazon.shopkit.service.marketplaceresources.impl.metrics.LOPRDataRequestStartupTask;
import com.amazon.shopkit.service.marketplaceresources.impl.metrics.LOPRDataRequestStartupTask_MembersInjector;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.mShop.vision.shopkit.MShopAndroidVisionCommonLibModule;
import com.amazon.mShop.vision.shopkit.MShopAndroidVisionCommonLibSubcomponent;
import com.amazon.mShop.sunsetting.SunsetShopKitModule;
import com.amazon.mShop.sunsetting.SunsetSubcomponent;
import com.amazon.mShop.sunsetting.SunsetSubcomponentShopKitDaggerModule;
import com.amazon.mShop.sunsetting.SunsetSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory;
import com.amazon.mShop.sunsetting.SunsetSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory;
import com.amazon.mShop.sunsetting.SunsetSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory;
import com.amazon.mShop.sunsetting.SunsetSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.mShop.sunsetting.SunsetSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory;
import com.amazon.mShop.sunsetting.control.OSSunsetFragment;
import com.amazon.mShop.sunsetting.control.OSSunsetFragment_MembersInjector;
import com.amazon.mShop.sunsetting.control.RuleEvaluator;
import com.amazon.mShop.sunsetting.control.RuleEvaluator_MembersInjector;
import com.amazon.mShop.sunsetting.control.SunsetJsonParser;
import com.amazon.mShop.sunsetting.control.SunsetJsonParser_MembersInjector;
import com.amazon.mShop.sunsetting.control.SunsetStartupTask;
import com.amazon.mShop.sunsetting.control.SunsetUpgradeFragment;
import com.amazon.mShop.sunsetting.control.SunsetUpgradeFragment_MembersInjector;
import com.amazon.mShop.sunsetting.utils.ApplicationInformationProvider;
import com.amazon.mShop.sunsetting.utils.ApplicationInformationProvider_MembersInjector;
import com.amazon.vsearch.dagger.A9VSSubcomponent;
import com.amazon.mShop.httpUrlDeepLink.HttpUrlDeepLinkingActivity;
import com.amazon.mShop.httpUrlDeepLink.HttpUrlDeepLinkingActivity_MembersInjector;
import com.amazon.mShop.httpUrlDeepLink.HttpUrlDeeplinkingImpl;
import com.amazon.mShop.httpUrlDeepLink.HttpUrlDeeplinkingImpl_MembersInjector;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkModule;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkModule_MembersInjector;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkModule_ProvidesMetricUtilsFactory;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkSubcomponent;
import com.amazon.mShop.contentdecorator.service.ContentDecoratorService;
import com.amazon.mShop.fling.FlingDebugSettingsActivity;
import com.amazon.mShop.fling.FlingDebugSettingsActivity_MembersInjector;
import com.amazon.mShop.fling.FlingFragment;
import com.amazon.mShop.fling.FlingFragment_MembersInjector;
import com.amazon.mShop.fling.FlingInitializer;
import com.amazon.mShop.fling.FlingInitializer_MembersInjector;
import com.amazon.mShop.fling.FlingSubComponent;
import com.amazon.mShop.fling.FlingSubComponentShopKitDaggerModule;
import com.amazon.mShop.fling.WishListBottomSheet.WishListBottomSheetInitializer;
import com.amazon.mShop.fling.wishlist.WishListSelector;
import com.amazon.mShop.fling.wishlist.WishListSelector_MembersInjector;
import com.amazon.mShop.fling.wishlist.WishListSelectorAdapter_MembersInjector;
import com.amazon.mShop.listsService.ListsService;
import com.amazon.mShop.listsService.LocalListsService;
import com.amazon.windowshop.fling.WishListBottomSheet.WishListMenuManager;
import com.fenberix.dagger.TorriFenFenbeRixSubcomponent;
import com.fenberix.dagger.TorriFenFenbeRixSubcomponentShopKitDaggerModule;
import com.fenberix.dagger.TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory;
import com.fenberix.dagger.TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.windowshop.fling.datasource.WishListDataSource;
import com.amazon.windowshop.fling.fling.FlingMigrationHandler;
import com.amazon.windowshop.fling.fling.FlingNotificationHandler;
import com.amazon.windowshop.fling.menu.MainMenuManager;
import com.amazon.windowshop.fling.menu.MenuManagerBase;
import com.amazon.windowshop.fling.menu.TrayItemMenuManager;
import com.amazon.windowshop.fling.tray.TrayManager;
import com.amazon.windowshop.fling.tray.TrayZeroItemView;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholder;
import com.amazon.windowshop.fling.tutorial.popup.TutorialManager;
import com.amazon.windowshop.fling.wishlist.WishListSelectorAdapter;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesDeepLinkingMetricsFactory;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory;
import com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingMetrics;
import com.amazon.vsearch.dagger.A9VSSubcomponentShopKitDaggerModule;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * All of the root's state is in the provider fields below. initialize() assigns each of them once
 * during construction and nothing reassigns them. Every subcomponent made from this component,
 * whenever it is made, reads those same fields through DaggerShopKitComponent.this, so a root
 * service built for one subcomponent is the instance every other subcomponent receives.
 */
public final class DaggerShopKitComponent implements ShopKitComponent {
  /**
   * Handed to the service paths of the subcomponents, which call its initializeModuleForService
   * with a service's canonical name before fetching that service. It is built from the Builder's
   * ShopKitInternalDaggerModule, the only module build() will not default, so a built component
   * always has a module behind this provider.
   */
  private Provider<ShopKitModuleInitializer> providesShopKitModuleInitializerProvider;

  /**
   * Built from an AndroidHttpUrlDeepLinkModule that initialize() constructs itself rather than one
   * taken from the Builder, so a caller cannot supply or replace that module. Only the deep
   * linking subcomponent's metrics wrapper reads this field.
   */
  private Provider<ShopKitServiceProvider<DeepLinkingMetrics>> providesDeepLinkingMetricsProvider;

  /**
   * The root's Localization source. The Chrome, localization, sunset, deep linking, SSNAP
   * localization, A9VS, phone lib, Fling and LOPRDataRequestStartupTask paths and ssnapFramework()
   * all read this one cached provider, each passing its own ModuleInformation when it asks for the
   * instance.
   */
  private Provider<ShopKitServiceProvider<Localization>> providesLocalizationServiceProvider;

  /**
   * Read by the ChromeSubcomponent, ApplicationInformationSubcomponent, sunset, phone lib and
   * LOPRDataRequestStartupTask paths, and handed unwrapped to ssnapFramework().
   */
  private Provider<ShopKitServiceProvider<ApplicationInformation>>
      providesApplicationInformationProvider;

  /**
   * Marketplace resources for the ChromeSubcomponent, MarketplaceResourcesSubcomponent,
   * permission, phone lib, sunset, A9VS, vision, Fling and TorriFenFenbeRix subcomponents and for
   * ssnapFramework(). All of them share the one wrapper that this provider caches.
   */
  private Provider<ShopKitServiceProvider<MarketplaceResources>>
      providesMarketplaceResourcesProvider;

  /**
   * The root-served AppnavSchemeHandler, reached by
   * ChromeSubcomponentImpl.getFakeAppnavSchemeHandler and by the phone lib's
   * getAppnavSchemeHandler. ChromeSubcomponentImpl also builds its own AppnavSchemeHandlerImpl
   * along a separate path that does not read this field.
   */
  private Provider<ShopKitServiceProvider<AppnavSchemeHandler>>
      providesAppnavSchemeHandlerProvider;

  /**
   * Holds the AppXLogMetrics service under the name LogMetricsService. ChromeSubcomponentImpl
   * wraps it as providesAppXLogMetricsProvider, so a rename on either side must keep the two
   * paired.
   */
  private Provider<ShopKitServiceProvider<AppXLogMetrics>> providesLogMetricsServiceProvider;

  private Provider<ShopKitServiceProvider<ChromeExtensionService>>
      providesChromeExtensionServiceProvider;

  /**
   * Serves MenuDataService. ChromeSubcomponentImpl's providesMenuDataServiceProvider is the only
   * reader shown.
   */
  private Provider<ShopKitServiceProvider<MenuDataService>> providesMenuDataInternalServiceProvider;

  private Provider<ShopKitServiceProvider<MenuData2PService>>
      providesMenuData2PServiceProvider;

  /**
   * Named for the drawer but typed NavigationDrawerService. ChromeSubcomponentImpl's
   * providesNavigationDrawerServiceProvider reads it.
   */
  private Provider<ShopKitServiceProvider<NavigationDrawerService>> providesDrawerServiceProvider;

  private Provider<ShopKitServiceProvider<PrimeBenefitsService>>
      providesPrimeBenefitsServiceProvider;

  private Provider<ShopKitServiceProvider<SkinConfigService>> providesSkinConfigServiceProvider;

  private Provider<ShopKitServiceProvider<SearchEntryService>>
      providesSearchEntryServiceProvider;

  /**
   * Named for a startup action but serves LocalizationStartupService.
   * LocalizationSubComponentImpl.getFakeLocalizationStartupService reads it, while
   * getLocalizationStartupServiceImpl builds its own object without this field.
   */
  private Provider<ShopKitServiceProvider<LocalizationStartupService>>
      providesLocalizationStartupActionProvider;

  private Provider<ShopKitServiceProvider<LocalizationPreferenceManager>>
      providesLocalizationPreferenceManagerProvider;

  private Provider<ShopKitServiceProvider<LocalizationPickerData>>
      providesLocalizationPickerDataImplProvider;

  private Provider<ShopKitServiceProvider<LocalizationCookieService>>
      providesLocalizationCookieServiceImplProvider;

  private Provider<ShopKitServiceProvider<LocaleMismatchHandler>>
      providesLocaleMismatchHandlerImplProvider;

  private Provider<ShopKitServiceProvider<BlackjackParamService>>
      providesBlackjackParamServiceProvider;

  /**
   * Filled from the service registry on first use. It is read by ssnapFramework(), by the
   * localization configuration subcomponent and by the phone lib's
   * fireDeviceContextServiceProvider.
   */
  private Provider<ShopKitServiceProvider<FireDeviceContextService>>
      providesFireDeviceContextServiceProvider;

  /**
   * Built from a LocationShopKitModule made inside initialize(), not from the Builder. Only the
   * SMASHLocationSubComponent reads it.
   */
  private Provider<ShopKitServiceProvider<LocationService>> providesLocationServiceProvider;

  /**
   * Read only by the SMASHLocationSubComponent's LocationAPI factory.
   */
  private Provider<ShopKitServiceProvider<LocationAPI>> providesLocationAPIProvider;

  /**
   * This EventCenter field and the FontService one below reach only ssnapFramework(). The
   * SsnapService field also reaches the LOPRDataRequestStartupTask injection, while the phone lib
   * looks SsnapService up in the registry directly instead of through it.
   */
  private Provider<ShopKitServiceProvider<EventCenter>> providesEventCenterProvider;

  private Provider<ShopKitServiceProvider<FontService>> providesFontServiceProvider;

  private Provider<ShopKitServiceProvider<SsnapService>> providesSsnapServiceProvider;

  /**
   * Private, so the only way in is Builder.build(). By then build() has replaced every null module
   * with a default or has thrown, so initialize() can read the Builder's module fields without
   * checking them.
   */
  private DaggerShopKitComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each assignment here only wraps a factory, and no module method runs until some provider's
   * first get(). DoubleCheck.provider makes that first get() build the object under a lock, so two
   * threads racing on it still get one instance; every later get() returns that same object. No
   * root provider takes another root provider as input, so the order of these assignments does not
   * change the result.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // This localization module instance is shared with the six other localization providers
    // further down. Replacing it through the Builder therefore replaces the source of all seven.
    this.providesLocalizationServiceProvider =
        DoubleCheck.provider(
            LocalizationShopKitModule_ProvidesLocalizationServiceFactory.create(
                builder.localizationShopKitModule));
    // The initializer is cached like the services. Every subcomponent that initializes a module
    // before a fetch therefore talks to the same ShopKitModuleInitializer object.
    this.providesShopKitModuleInitializerProvider =
        DoubleCheck.provider(
            ShopKitInternalDaggerModule_ProvidesShopKitModuleInitializerFactory.create(
                builder.shopKitInternalDaggerModule));
    this.providesApplicationInformationProvider =
        DoubleCheck.provider(
            ApplicationInformationModule_ProvidesApplicationInformationFactory.create(
                builder.applicationInformationModule));
    this.providesMarketplaceResourcesProvider =
        DoubleCheck.provider(
            MarketplaceResourcesShopKitModule_ProvidesMarketplaceResourcesFactory.create(
                builder.marketplaceResourcesShopKitModule));
    // This provider and the seven ChromeShopkitModule providers after it are all built from the
    // one module object the Builder holds, whether the caller set it or build() created it.
    this.providesAppnavSchemeHandlerProvider =
        DoubleCheck.provider(
            ChromeShopkitModule_ProvidesAppnavSchemeHandlerFactory.create(
                builder.chromeShopkitModule));
    this.providesLogMetricsServiceProvider =
        DoubleCheck.provider(
            ChromeShopkitModule_ProvidesLogMetricsServiceFactory.create(
                builder.chromeShopkitModule));
    this.providesChromeExtensionServiceProvider =
        DoubleCheck.provider(
            ChromeShopkitModule_ProvidesChromeExtensionServiceFactory.create(
                builder.chromeShopkitModule));
    this.providesMenuDataInternalServiceProvider =
        DoubleCheck.provider(
            ChromeShopkitModule_ProvidesMenuDataInternalServiceFactory.create(
                builder.chromeShopkitModule));
    this.providesMenuData2PServiceProvider =
        DoubleCheck.provider(
            ChromeShopkitModule_ProvidesMenuData2PServiceFactory.create(
                builder.chromeShopkitModule));
    this.providesDrawerServiceProvider =
        DoubleCheck.provider(
            ChromeShopkitModule_ProvidesDrawerServiceFactory.create(builder.chromeShopkitModule));
    this.providesPrimeBenefitsServiceProvider =
        DoubleCheck.provider(
            ChromeShopkitModule_ProvidesPrimeBenefitsServiceFactory.create(
                builder.chromeShopkitModule));
    this.providesSkinConfigServiceProvider =
        DoubleCheck.provider(
            ChromeShopkitModule_ProvidesSkinConfigServiceFactory.create(
                builder.chromeShopkitModule));
    // Built from the Builder's SearchEntryShopKitModule. The search entry and phone lib
    // subcomponents read it.
    this.providesSearchEntryServiceProvider =
        DoubleCheck.provider(
            SearchEntryShopKitModule_ProvidesSearchEntryServiceFactory.create(
                builder.searchEntryShopKitModule));
    this.providesLocalizationStartupActionProvider =
        DoubleCheck.provider(
            LocalizationShopKitModule_ProvidesLocalizationStartupActionFactory.create(
                builder.localizationShopKitModule));
    this.providesLocalizationPreferenceManagerProvider =
        DoubleCheck.provider(
            LocalizationShopKitModule_ProvidesLocalizationPreferenceManagerFactory.create(
                builder.localizationShopKitModule));
    this.providesLocalizationPickerDataImplProvider =
        DoubleCheck.provider(
            LocalizationShopKitModule_ProvidesLocalizationPickerDataImplFactory.create(
                builder.localizationShopKitModule));
    this.providesLocalizationCookieServiceImplProvider =
        DoubleCheck.provider(
            LocalizationShopKitModule_ProvidesLocalizationCookieServiceImplFactory.create(
                builder.localizationShopKitModule));
    this.providesLocaleMismatchHandlerImplProvider =
        DoubleCheck.provider(
            LocalizationShopKitModule_ProvidesLocaleMismatchHandlerImplFactory.create(
                builder.localizationShopKitModule));
    // Caches the root BlackjackParamService wrapper, which
    // LocalizationSubComponentImpl.getFakeBlackjackParamService reads.
    // getBlackjackParamServiceImpl instead builds a separate BlackjackParamServiceImpl from that
    // subcomponent's own preference objects.
    this.providesBlackjackParamServiceProvider =
        DoubleCheck.provider(
            LocalizationShopKitModule_ProvidesBlackjackParamServiceFactory.create(
                builder.localizationShopKitModule));
    // No ShopKit module owns FireDeviceContextService: the program's service registry holds it.
    this.providesFireDeviceContextServiceProvider =
        DoubleCheck.provider(() -> new ShopKitServiceProviderBase<>(FireDeviceContextService.class,
            ShopKitProvider.getService(FireDeviceContextService.class)));
    // The registry also holds these two, and the SSNAP service once SsnapShopKitModule has seeded it.
    this.providesEventCenterProvider =
        DoubleCheck.provider(() -> new ShopKitServiceProviderBase<>(EventCenter.class,
            ShopKitProvider.getService(EventCenter.class)));
    // ShopKitProvider.getService runs inside the lambda, so the registry is consulted on the first
    // get(), not here. DoubleCheck then keeps that wrapper for the component's life, so a
    // FontService registered after that first get() is never seen through this field.
    this.providesFontServiceProvider =
        DoubleCheck.provider(() -> new ShopKitServiceProviderBase<>(FontService.class,
            ShopKitProvider.getService(FontService.class)));
    // As with the fields above, the result of the first lookup is kept. If the first get() comes
    // before the registry holds an SsnapService, later callers receive the wrapper built from that
    // earlier lookup.
    this.providesSsnapServiceProvider =
        DoubleCheck.provider(() -> new ShopKitServiceProviderBase<>(SsnapService.class,
            ShopKitProvider.getService(SsnapService.class)));
    // A fresh LocationShopKitModule is built here, so location cannot be configured through the
    // Builder. Two components built from one Builder each get their own module object.
    this.providesLocationServiceProvider = DoubleCheck.provider(
        LocationShopKitModule_ProvidesLocationServiceFactory.create(new LocationShopKitModule()));
    // The deep linking metrics likewise come from a module object made here and held by this
    // provider alone.
    this.providesDeepLinkingMetricsProvider = DoubleCheck.provider(
        AndroidHttpUrlDeepLinkModule_ProvidesMetricUtilsFactory.create(new AndroidHttpUrlDeepLinkModule()));
    // No ShopKit module owns LocationAPI: the program's service registry holds it.
    this.providesLocationAPIProvider =
        DoubleCheck.provider(() -> new ShopKitServiceProviderBase<>(LocationAPI.class,
            ShopKitProvider.getService(LocationAPI.class)));
  }

  /**
   * Returns a new ChromeSubcomponentImpl per call, whose constructor runs its whole initialize().
   * Everything it caches, such as NavigationService, WonderlandDataManager and the app bar
   * providers, belongs to that instance. Two calls therefore give two independent sets of those
   * objects, while the root services they reach stay the same.
   */
  @Override
  public ChromeSubcomponent chromeSubcomponent() {
    return new ChromeSubcomponentImpl();
  }

  @Override
  public SearchEntryShopKitSubcomponent searchEntryShopKitSubcomponent() {
    return new SearchEntryShopKitSubcomponentImpl();
  }

  @Override
  public ApplicationInformationSubcomponent applicationInformationSubcomponent() {
    return new ApplicationInformationSubcomponentImpl();
  }

  /**
   * Each call returns a new LocalizationSubComponentImpl with its own cached preferences, picker
   * and device objects. Callers that need one shared set must keep the returned subcomponent
   * rather than calling this again.
   */
  @Override
  public LocalizationSubComponent localizationSubComponent() {
    return new LocalizationSubComponentImpl();
  }

  @Override
  public MarketplaceResourcesSubcomponent marketplaceResourcesSubcomponent() {
    return new MarketplaceResourcesSubcomponentImpl();
  }

  @Override
  public LocalizationConfigurationShopKitSubcomponent localizationConfigurationShopKitSubcomponent() {
    return new LocalizationConfigurationShopKitSubcomponentImpl();
  }

  @Override
  public MozartDebugSubComponent mozartDebugSubComponent() {
    return new MozartDebugSubComponentImpl();
  }

  /**
   * Each call builds a new PhoneLibSubComponentImpl. Its only cached object is the module
   * information, so services are fetched anew on each request.
   */
  @Override
  public PhoneLibSubComponent phoneLibSubComponent() {
    return new PhoneLibSubComponentImpl();
  }

  @Override
  public MShopPermissionSubcomponent mShopPermissionSubcomponent() {
    return new MShopPermissionSubcomponentImpl();
  }

  /**
   * Each call builds a new LocationServiceSubComponentImpl, and with it a new cached
   * LocationServiceImpl and LocationMetricsLogger. Two calls therefore give two location services.
   */
  @Override
  public LocationServiceSubComponent locationServiceSubComponent() {
    return new LocationServiceSubComponentImpl();
  }

  /**
   * Each call builds a new SMASHLocationSubComponentImpl with its own cached metric logger and a
   * members injector prepared at construction.
   */
  @Override
  public SMASHLocationSubComponent smashLocationSubComponent() {
    return new SMASHLocationSubComponentImpl();
  }

  /**
   * Hands the root's provider fields themselves to SsnapFrameworkImpl rather than wrapping them,
   * so the framework shares the root's cached instances. The arguments are positional, so their
   * order here must match that constructor's parameter order.
   */
  @Override
  public SsnapFramework ssnapFramework() {
    return new SsnapFrameworkImpl(
        providesShopKitModuleInitializerProvider,
        providesLocalizationServiceProvider,
        providesApplicationInformationProvider,
        providesMarketplaceResourcesProvider,
        providesEventCenterProvider,
        providesFireDeviceContextServiceProvider,
        providesSsnapServiceProvider,
        providesFontServiceProvider);
  }

  @Override
  public SsnapLocalizationSubComponent ssnapLocalizationSubComponent() {
    return new SsnapLocalizationSubComponentImpl();
  }

  @Override
  public SunsetSubcomponent sunsetSubcomponent() {
    return new SunsetSubcomponentImpl();
  }

  /**
   * Each call builds a new A9VSSubcomponentImpl with its own ShopKitOptionalServicesDaggerModule
   * and cached module information.
   */
  @Override
  public A9VSSubcomponent a9VSSubcomponent() {
    return new A9VSSubcomponentImpl();
  }

  @Override
  public MShopAndroidVisionCommonLibSubcomponent mShopAndroidVisionCommonLibSubcomponent() {
    return new MShopAndroidVisionCommonLibSubcomponentImpl();
  }

  @Override
  public AndroidHttpUrlDeepLinkSubcomponent androidHttpUrlDeepLinkSubcomponent() {
    return new AndroidHttpUrlDeepLinkSubcomponentImpl();
  }

  /**
   * Each call gives a new FlingSubComponentImpl with its own ModuleInformation, built at
   * construction, and its own lists service provider.
   */
  @Override
  public FlingSubComponent flingSubComponent() {
    return new FlingSubComponentImpl();
  }

  @Override
  public TorriFenFenbeRixSubcomponent torriFenFenbeRixSubcomponent() {
    return new TorriFenFenbeRixSubcomponentImpl();
  }

  /**
   * Holds the modules that build() passes to the root. Every setter runs
   * Preconditions.checkNotNull, which throws NullPointerException on null, so a module field here
   * is null only if its setter was never called. The setters return this so calls can be chained.
   */
  public static final class Builder {
    private ChromeShopkitModule chromeShopkitModule;

    private SearchEntryShopKitModule searchEntryShopKitModule;

    private ApplicationInformationModule applicationInformationModule;

    private LocalizationShopKitModule localizationShopKitModule;

    private MarketplaceResourcesShopKitModule marketplaceResourcesShopKitModule;

    private ShopKitInternalDaggerModule shopKitInternalDaggerModule;

    private Builder() {}

    /**
     * Example: a Builder with only shopKitInternalDaggerModule set gets new Localization,
     * ApplicationInformation, MarketplaceResources, Chrome and SearchEntry modules and returns a
     * component; without that module, build() throws IllegalStateException reading the module's
     * canonical name plus " must be set". Defaults are written back into the Builder, so a second
     * build() reuses the same module objects, though each component still gets its own providers
     * and cached services.
     */
    public ShopKitComponent build() {
      if (localizationShopKitModule == null) {
        this.localizationShopKitModule = new LocalizationShopKitModule();
      }
      // Runs after the localization default is stored, so a failed build() leaves that default on
      // the Builder. Setting the internal module and calling build() again then succeeds with it.
      if (shopKitInternalDaggerModule == null) {
        throw new IllegalStateException(
            ShopKitInternalDaggerModule.class.getCanonicalName() + " must be set");
      }
      if (applicationInformationModule == null) {
        this.applicationInformationModule = new ApplicationInformationModule();
      }
      if (marketplaceResourcesShopKitModule == null) {
        this.marketplaceResourcesShopKitModule = new MarketplaceResourcesShopKitModule();
      }
      if (chromeShopkitModule == null) {
        this.chromeShopkitModule = new ChromeShopkitModule();
      }
      if (searchEntryShopKitModule == null) {
        this.searchEntryShopKitModule = new SearchEntryShopKitModule();
      }
      return new DaggerShopKitComponent(this);
    }

    public Builder chromeShopkitModule(ChromeShopkitModule chromeShopkitModule) {
      this.chromeShopkitModule = Preconditions.checkNotNull(chromeShopkitModule);
      return this;
    }

    public Builder searchEntryShopKitModule(SearchEntryShopKitModule searchEntryShopKitModule) {
      this.searchEntryShopKitModule = Preconditions.checkNotNull(searchEntryShopKitModule);
      return this;
    }

    public Builder applicationInformationModule(
        ApplicationInformationModule applicationInformationModule) {
      this.applicationInformationModule = Preconditions.checkNotNull(applicationInformationModule);
      return this;
    }

    public Builder localizationShopKitModule(LocalizationShopKitModule localizationShopKitModule) {
      this.localizationShopKitModule = Preconditions.checkNotNull(localizationShopKitModule);
      return this;
    }

    public Builder marketplaceResourcesShopKitModule(
        MarketplaceResourcesShopKitModule marketplaceResourcesShopKitModule) {
      this.marketplaceResourcesShopKitModule =
          Preconditions.checkNotNull(marketplaceResourcesShopKitModule);
      return this;
    }

    /**
     * Checks the argument for null and then drops it. Nothing reads a
     * ShopKitOptionalServicesDaggerModule from the Builder: the phone lib, A9VS and
     * ChromeNotificationIconModel paths each construct their own.
     */
    @java.lang.Deprecated
    public Builder shopKitOptionalServicesDaggerModule(
        ShopKitOptionalServicesDaggerModule shopKitOptionalServicesDaggerModule) {
      Preconditions.checkNotNull(shopKitOptionalServicesDaggerModule);
      return this;
    }

    /** Not stored: nothing in this graph asks for the module's ShopKitServiceProvider. */
    @java.lang.Deprecated
    public Builder localizationConfigurationShopKitModule(
        LocalizationConfigurationShopKitModule localizationConfigurationShopKitModule) {
      Preconditions.checkNotNull(localizationConfigurationShopKitModule);
      return this;
    }

    /**
     * The only setter for a module that build() requires; build() throws until this has been
     * called with a non-null module.
     */
    public Builder shopKitInternalDaggerModule(
        ShopKitInternalDaggerModule shopKitInternalDaggerModule) {
      this.shopKitInternalDaggerModule = Preconditions.checkNotNull(shopKitInternalDaggerModule);
      return this;
    }
  }

  /**
   * The ChromeSubcomponent graph. It caches navigation, RDC debug, Wonderland drawer and pager,
   * app bar and PrimeBenefitsServiceImpl objects per instance, and adds views of the root services
   * tagged with this module's ModuleInformation. Every field is set once by initialize() from the
   * constructor. Each inject method hands its argument to a MembersInjector prepared there or to a
   * no-op, except the ChromeNotificationIconModel one, which builds its injector per call.
   */
  private final class ChromeSubcomponentImpl implements ChromeSubcomponent {
    /**
     * One module object per ChromeSubcomponentImpl, shared by the module information provider and
     * the eleven root-service wrappers built in initialize().
     */
    private final ChromeSubcomponentShopKitDaggerModule chromeSubcomponentShopKitDaggerModule =
        new ChromeSubcomponentShopKitDaggerModule();

    private MembersInjector<BottomTabCart> bottomTabCartMembersInjector;

    /**
     * Cached: the same RDCDebugService goes to NavMenuRequiredServicesConfig, to
     * RDCDebugSettingsActivity and to getRDCDebugService callers.
     */
    private Provider<RDCDebugService> rDCDebugServiceProvider;

    private MembersInjector<NavMenuRequiredServicesConfig>
        navMenuRequiredServicesConfigMembersInjector;

    private Provider<AttributeEvaluatorService> attributeEvaluatorServiceProvider;

    private MembersInjector<CompareAppAttributesCondition> compareAppAttributesConditionMembersInjector;

    /**
     * Cached and passed to the subnav, drawer, Wonderland, avatar, app bar, cache, chevron and
     * PrimeBenefitsServiceImpl objects, so they all log through one LogMetricsUtil.
     */
    private Provider<LogMetricsUtil> logMetricsUtilProvider;

    /**
     * Cached. The subnav service, two-level drawer, menu list controller, card view, list app bar,
     * appnav handler and nav menu initializer all share this one NavigationService.
     */
    private Provider<NavigationService> navigationServiceProvider;

    private MembersInjector<SubnavServiceImpl> subnavServiceImplMembersInjector;

    private MembersInjector<GNOTwoLevelDrawer> gNOTwoLevelDrawerMembersInjector;

    private Provider<WonderlandCacheFileUtils> wonderlandCacheFileUtilsProvider;

    /**
     * Cached per subcomponent. The drawer, view pager, card fragment, WDCFragment, WDCSsnapModule,
     * pager fragment and Wonderland debug screen all receive this one data manager.
     */
    private Provider<WonderlandDataManager> wonderlandDataManagerProvider;

    private MembersInjector<WonderlandDrawer> wonderlandDrawerMembersInjector;

    private MembersInjector<TwoLevelNavMenuListController>
        twoLevelNavMenuListControllerMembersInjector;

    private Provider<WonderlandChevronUtil> wonderlandChevronUtilProvider;

    private MembersInjector<WonderlandViewPager> wonderlandViewPagerMembersInjector;

    private MembersInjector<WonderlandCardView> wonderlandCardViewMembersInjector;

    private MembersInjector<GNOAvatarView> gNOAvatarViewMembersInjector;

    private MembersInjector<WonderlandGNOAvatarView> wonderlandGNOAvatarViewMembersInjector;

    private MembersInjector<WonderlandCardFragment> wonderlandCardFragmentMembersInjector;

    private Provider<PackardAppBarProvider> packardAppBarProvider;

    private Provider<SubnavAppBarProvider> subnavAppBarProvider;

    private Provider<StrategicSubnavAppBarProvider> strategicSubnavAppBarProvider;

    private Provider<CartSubnavAppBarProvider> cartSubnavAppBarProvider;

    private MembersInjector<ListAppBarProvider> listAppBarProviderMembersInjector;

    private Provider<ListAppBarProvider> listAppBarProvider;

    private Provider<PantrySubnavAppBarProvider> pantrySubnavAppBarProvider;

    private MembersInjector<AppBarServiceImpl> appBarServiceImplMembersInjector;

    private MembersInjector<WonderlandDebugSettingsActivity>
        wonderlandDebugSettingsActivityMembersInjector;

    private Provider<SandboxDataFetcher> sandboxDataFetcherProvider;

    private MembersInjector<RDCDebugSettingsActivity> rDCDebugSettingsActivityMembersInjector;

    private MembersInjector<ChromeActionBarCartView> chromeActionBarCartViewMembersInjector;

    private MembersInjector<WonderlandChevron> wonderlandChevronMembersInjector;

    private MembersInjector<WDCFragment> wDCFragmentMembersInjector;

    private MembersInjector<WDCSsnapModule> wDCSsnapModuleMembersInjector;

    private MembersInjector<FragmentWonderlandViewPager> fragmentWonderlandViewPagerMembersInjector;

    /**
     * Cached, so the eleven root-service wrappers in this class all pass the same
     * ModuleInformation object to the root.
     */
    private Provider<ModuleInformation> providesModuleInformationProvider;

    /**
     * The WonderlandDataFetcher and WonderlandDataManager reach it through lambdas, and
     * localization() returns it.
     */
    private Provider<Localization> providesLocalizationProvider;

    private Provider<ApplicationInformation> providesApplicationInformationProvider;

    private Provider<MarketplaceResources> providesMarketplaceResourcesProvider;

    private Provider<PromoSlotManager> promoSlotManagerProvider;

    private Provider<ContentSymphonyPromoSlotItemTypeHandler>
        contentSymphonyPromoSlotItemTypeHandlerProvider;

    private MembersInjector<WonderlandItemTypeHandler> wonderlandItemTypeHandlerMembersInjector;

    private Provider<WonderlandItemTypeHandler> wonderlandItemTypeHandlerProvider;

    private Provider<MShopNavMenuInitializer> mShopNavMenuInitializerProvider;

    private Provider<RDCItemAdapter> rDCItemAdapterProvider;

    /**
     * Two separate request-queue holders. The VolleyRequestQueueProvider feeds only
     * PrimeBenefitsServiceImpl, and the RequestQueueManager feeds only the Wonderland fetcher and
     * data manager.
     */
    private Provider<VolleyRequestQueueProvider> volleyRequestQueueProvider;
    private Provider<RequestQueueManager> requestQueueManagerProvider;
    private Provider<WonderlandDataFetcher> wonderlandDataFetcherProvider;

    private Provider<MShopAppContextProvider> mShopAppContextProvider;

    private Provider<PrimeBenefitsServiceImpl> primeBenefitsServiceImplProvider;

    private MembersInjector<AppnavSchemeHandlerImpl> appnavSchemeHandlerImplMembersInjector;

    private Provider<AppnavSchemeHandlerImpl> appnavSchemeHandlerImplProvider;

    private Provider<AppnavSchemeHandler> providesAppnavSchemeHandlerProvider;

    private Provider<AppXLogMetrics> providesAppXLogMetricsProvider;

    private Provider<ChromeExtensionService> providesChromeExtensionServiceProvider;

    private Provider<MenuDataService> providesMenuDataServiceProvider;

    private Provider<MenuData2PService> providesMenuData2PServiceProvider;

    private Provider<NavigationDrawerService> providesNavigationDrawerServiceProvider;

    private Provider<PrimeBenefitsService> providesPrimeBenefitsServiceProvider;

    private Provider<SkinConfigService> providesSkinConfigServiceProvider;

    private ChromeSubcomponentImpl() {
      initialize();
    }

    /**
     * Order matters wherever a later line hands over an earlier field, because the field is read
     * at that call and one not yet assigned would be passed as null. Example:
     * logMetricsUtilProvider and navigationServiceProvider are set before the subnav injector
     * takes them, and providesModuleInformationProvider is set before the eleven service wrappers.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initialize() {
      // MShopCartController_Factory.create() is passed without DoubleCheck, so every BottomTabCart
      // injection gets whatever that factory produces at the time. ChromeActionBarCartView and
      // getMShopCartController use the same uncached pattern.
      this.bottomTabCartMembersInjector =
          (MembersInjector) BottomTabCart_MembersInjector.create(MShopCartController_Factory.create());
      this.rDCDebugServiceProvider = DoubleCheck.provider(RDCDebugService_Factory.create());
      this.navMenuRequiredServicesConfigMembersInjector =
          (MembersInjector)
              NavMenuRequiredServicesConfig_MembersInjector.create(rDCDebugServiceProvider);
      // Cached. The CompareAppAttributesCondition injector, the nav menu initializer and
      // attributeEvaluatorService() all share this one evaluator.
      this.attributeEvaluatorServiceProvider =
          DoubleCheck.provider(AttributeEvaluatorService_Factory.create());
      this.compareAppAttributesConditionMembersInjector =
          (MembersInjector)
              CompareAppAttributesCondition_MembersInjector.create(attributeEvaluatorServiceProvider);
      this.logMetricsUtilProvider = DoubleCheck.provider(LogMetricsUtil_Factory.create());
      this.navigationServiceProvider = DoubleCheck.provider(NavigationService_Factory.create());
      this.subnavServiceImplMembersInjector =
          (MembersInjector)
              SubnavServiceImpl_MembersInjector.create(
                  logMetricsUtilProvider, navigationServiceProvider);
      this.gNOTwoLevelDrawerMembersInjector =
          (MembersInjector)
              GNOTwoLevelDrawer_MembersInjector.create(
                  navigationServiceProvider);
      // Cached. The WonderlandDataManager receives this same cache helper, and both log through
      // the shared LogMetricsUtil.
      this.wonderlandCacheFileUtilsProvider =
          DoubleCheck.provider(WonderlandCacheFileUtils_Factory.create(logMetricsUtilProvider));
      // The localization provider is made further down, so the fetcher and the data manager
      // read it when they are first built.
      this.requestQueueManagerProvider = DoubleCheck.provider(RequestQueueManager_Factory.create());
      // Passing the providesLocalizationProvider field itself instead of this lambda would hand
      // the factory null, the value the field still has at this point. The fetcher shares the
      // request queue manager with the data manager below.
      this.wonderlandDataFetcherProvider =
          DoubleCheck.provider(
              WonderlandDataFetcher_Factory.create(
                  requestQueueManagerProvider, () -> providesLocalizationProvider.get(), logMetricsUtilProvider));
      // Cached per subcomponent and given the same fetcher, cache helper, logger and request queue
      // manager that the other Wonderland objects use.
      this.wonderlandDataManagerProvider =
          DoubleCheck.provider(
              WonderlandDataManager_Factory.create(
                  () -> providesLocalizationProvider.get(), wonderlandDataFetcherProvider,
                  wonderlandCacheFileUtilsProvider, logMetricsUtilProvider, requestQueueManagerProvider));
      this.wonderlandDrawerMembersInjector =
          (MembersInjector)
              WonderlandDrawer_MembersInjector.create(
                  wonderlandDataManagerProvider,
                  logMetricsUtilProvider);
      this.twoLevelNavMenuListControllerMembersInjector =
          (MembersInjector)
              TwoLevelNavMenuListController_MembersInjector.create(
                  navigationServiceProvider,
                  logMetricsUtilProvider);
      this.wonderlandChevronUtilProvider =
          DoubleCheck.provider(WonderlandChevronUtil_Factory.create(logMetricsUtilProvider));
      this.wonderlandViewPagerMembersInjector =
          (MembersInjector)
              WonderlandViewPager_MembersInjector.create(
                  wonderlandDataManagerProvider,
                  logMetricsUtilProvider,
                  wonderlandChevronUtilProvider);
      this.wonderlandCardViewMembersInjector =
          (MembersInjector)
              WonderlandCardView_MembersInjector.create(
                  navigationServiceProvider,
                  logMetricsUtilProvider);
      this.gNOAvatarViewMembersInjector =
          (MembersInjector) GNOAvatarView_MembersInjector.create(logMetricsUtilProvider);
      this.wonderlandGNOAvatarViewMembersInjector =
          (MembersInjector) WonderlandGNOAvatarView_MembersInjector.create(logMetricsUtilProvider);
      this.wonderlandCardFragmentMembersInjector =
          (MembersInjector)
              WonderlandCardFragment_MembersInjector.create(
                  wonderlandDataManagerProvider,
                  logMetricsUtilProvider);
      // The Packard, strategic, cart and pantry app bar providers take no inputs and are each
      // cached, so every AppBarServiceImpl injection within this subcomponent receives the same
      // instances.
      this.packardAppBarProvider = DoubleCheck.provider(PackardAppBarProvider_Factory.create());
      // SubnavAppBarProvider reads the subnav service that its injector sets.
      this.subnavAppBarProvider =
          DoubleCheck.provider(
              SubnavAppBarProvider_Factory.create(
                  SubnavAppBarProvider_MembersInjector.create(
                      DoubleCheck.<SubnavService>provider(SubnavServiceImpl::new))));
      this.strategicSubnavAppBarProvider =
          DoubleCheck.provider(StrategicSubnavAppBarProvider_Factory.create());
      this.cartSubnavAppBarProvider =
          DoubleCheck.provider(
              CartSubnavAppBarProvider_Factory.create());
      // ListAppBarProvider is built by its factory and then filled by this injector with the
      // shared logger and navigation service; the next line caches the factory result.
      this.listAppBarProviderMembersInjector =
          (MembersInjector)
              ListAppBarProvider_MembersInjector.create(
                  logMetricsUtilProvider, navigationServiceProvider);
      this.listAppBarProvider =
          DoubleCheck.provider(
              ListAppBarProvider_Factory.create(
                  listAppBarProviderMembersInjector));
      this.pantrySubnavAppBarProvider =
          DoubleCheck.provider(PantrySubnavAppBarProvider_Factory.create());
      // Takes seven app bar sources. Six are cached fields, but
      // SBDSubNavAppBarProvider_Factory.create() is passed bare, so that one comes from its
      // factory afresh whenever an injection asks for it.
      this.appBarServiceImplMembersInjector =
          (MembersInjector)
              AppBarServiceImpl_MembersInjector.create(
                  packardAppBarProvider,
                  subnavAppBarProvider,
                  strategicSubnavAppBarProvider,
                  cartSubnavAppBarProvider,
                  SBDSubNavAppBarProvider_Factory.create(),
                  listAppBarProvider,
                  pantrySubnavAppBarProvider);
      // The debug screen gets the same data manager and fetcher instances that the drawer and
      // pager use.
      this.wonderlandDebugSettingsActivityMembersInjector =
          (MembersInjector)
              WonderlandDebugSettingsActivity_MembersInjector.create(
                  wonderlandDataManagerProvider, wonderlandDataFetcherProvider);
      // Cached, and paired with the RDC debug service in the debug settings activity's injector.
      this.sandboxDataFetcherProvider = DoubleCheck.provider(SandboxDataFetcher_Factory.create());
      this.rDCDebugSettingsActivityMembersInjector =
          (MembersInjector)
              RDCDebugSettingsActivity_MembersInjector.create(
                  rDCDebugServiceProvider, sandboxDataFetcherProvider);
      this.chromeActionBarCartViewMembersInjector =
          (MembersInjector)
              ChromeActionBarCartView_MembersInjector.create(MShopCartController_Factory.create());
      this.wonderlandChevronMembersInjector =
          (MembersInjector)
              WonderlandChevron_MembersInjector.create(
                  wonderlandChevronUtilProvider);
      this.wDCFragmentMembersInjector =
          (MembersInjector)
              WDCFragment_MembersInjector.create(wonderlandDataManagerProvider);
      this.wDCSsnapModuleMembersInjector =
          (MembersInjector)
              WDCSsnapModule_MembersInjector.create(wonderlandDataManagerProvider);
      this.fragmentWonderlandViewPagerMembersInjector =
          (MembersInjector)
              FragmentWonderlandViewPager_MembersInjector.create(wonderlandDataManagerProvider);
      // Cached: built once per subcomponent from the chrome module and shared by the eleven
      // wrappers below, so the root sees a single identity for this module.
      this.providesModuleInformationProvider =
          DoubleCheck.provider(
              ChromeSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory.create(
                  chromeSubcomponentShopKitDaggerModule));
      // Each wrapper in this block combines the root's ShopKitServiceProvider field, this module
      // information and the initializer. None is wrapped in DoubleCheck, so every get() goes back
      // to its factory and nothing here keeps the result between calls.
      this.providesLocalizationProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesLocalizationServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesApplicationInformationProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesApplicationInformationProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesMarketplaceResourcesProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesMarketplaceResourcesProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      // Cached. ContentSymphonyPromoSlotItemTypeHandler is built around this same instance, and
      // getPromoSlotManager returns it as well.
      this.promoSlotManagerProvider = DoubleCheck.provider(PromoSlotManager_Factory.create());
      this.contentSymphonyPromoSlotItemTypeHandlerProvider =
          DoubleCheck.provider(
              ContentSymphonyPromoSlotItemTypeHandler_Factory.create(promoSlotManagerProvider));
      // Fills a WonderlandItemTypeHandler with the shared chevron util. The provider built from it
      // next is uncached, so each get() goes back to WonderlandItemTypeHandler_Factory.
      this.wonderlandItemTypeHandlerMembersInjector =
          WonderlandItemTypeHandler_MembersInjector.create(wonderlandChevronUtilProvider);
      this.wonderlandItemTypeHandlerProvider =
          WonderlandItemTypeHandler_Factory.create(wonderlandItemTypeHandlerMembersInjector);
      // Uncached: each getMShopNavMenuInitializer call goes to the factory. The attribute
      // evaluator, navigation service and ContentSymphonyPromoSlotItemTypeHandler it receives are
      // cached and shared; the PromoSlotItemTypeHandler factory and the Wonderland item handler
      // provider are not.
      this.mShopNavMenuInitializerProvider =
          MShopNavMenuInitializer_Factory.create(
              attributeEvaluatorServiceProvider,
              navigationServiceProvider,
              contentSymphonyPromoSlotItemTypeHandlerProvider,
              PromoSlotItemTypeHandler_Factory.create(),
              wonderlandItemTypeHandlerProvider);
      // A no-op members injector means the adapter gets nothing beyond what its factory gives it.
      // The provider is uncached, so each createRDCItemAdapter call goes back to the factory.
      this.rDCItemAdapterProvider =
          (Provider) RDCItemAdapter_Factory.create(MembersInjectors.noOp());
      // Cached per subcomponent; only PrimeBenefitsServiceImpl receives it.
      this.volleyRequestQueueProvider =
          DoubleCheck.provider(VolleyRequestQueueProvider_Factory.create());
      // The application that the app start handed to the localization service (the context
      // service's app context is a wrapper, not the Application).
      this.mShopAppContextProvider = DoubleCheck.provider(MShopAppContextProvider_Factory.create(
          LocalizationServiceApplicationProvider.INSTANCE::getApplication));
      // Cached together with its queue, app context and logger. The app context provider calls
      // getApplication only on its own first get() and DoubleCheck keeps that result, so whatever
      // getApplication returns at that moment is what PrimeBenefitsServiceImpl keeps.
      this.primeBenefitsServiceImplProvider =
          DoubleCheck.provider(
              PrimeBenefitsServiceImpl_Factory.create(
                  volleyRequestQueueProvider,
                  mShopAppContextProvider,
                  logMetricsUtilProvider));
      // The locally built AppnavSchemeHandlerImpl: its factory takes this injector, which fills
      // the shared navigation service, and the result is cached. getAppnavSchemeHandlerImpl
      // returns it; this is a separate path from the root-served handler that
      // getFakeAppnavSchemeHandler reaches.
      this.appnavSchemeHandlerImplMembersInjector =
          (MembersInjector)
              AppnavSchemeHandlerImpl_MembersInjector.create(navigationServiceProvider);
      this.appnavSchemeHandlerImplProvider =
          DoubleCheck.provider(
              AppnavSchemeHandlerImpl_Factory.create(
                  appnavSchemeHandlerImplMembersInjector));
      // Reads the root's AppnavSchemeHandler field, not the locally built handler just above.
      this.providesAppnavSchemeHandlerProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesAppnavSchemeHandlerFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesAppnavSchemeHandlerProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesAppXLogMetricsProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesAppXLogMetricsFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesLogMetricsServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesChromeExtensionServiceProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesChromeExtensionServiceFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesChromeExtensionServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      // Named MenuDataService here but fed from the root field named MenuDataInternalService; that
      // pairing is what links this wrapper to the right root provider.
      this.providesMenuDataServiceProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesMenuDataServiceFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesMenuDataInternalServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesMenuData2PServiceProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesMenuData2PServiceFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesMenuData2PServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesNavigationDrawerServiceProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesNavigationDrawerServiceFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesDrawerServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesPrimeBenefitsServiceProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesPrimeBenefitsServiceFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesPrimeBenefitsServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesSkinConfigServiceProvider =
          ChromeSubcomponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory.create(
              chromeSubcomponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesSkinConfigServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
    }

    /**
     * The no-op injector returns without touching its argument. The same holds for every inject
     * method here that calls MembersInjectors.noOp(), so those calls have no effect beyond meeting
     * the interface.
     */
    @Override
    public void inject(RDCInternalController shopKitRDCController) {
      MembersInjectors.<RDCInternalController>noOp().injectMembers(shopKitRDCController);
    }

    @Override
    public void inject(BottomTabCart bottomTabCart) {
      // Fills the cart tab with a cart controller from the uncached factory.
      bottomTabCartMembersInjector.injectMembers(bottomTabCart);
    }

    @Override
    public void inject(BottomTabMe bottomTabMe) {
      MembersInjectors.<BottomTabMe>noOp().injectMembers(bottomTabMe);
    }

    @Override
    public void inject(NavMenuRequiredServicesConfig navMenuRequiredServicesConfig) {
      navMenuRequiredServicesConfigMembersInjector.injectMembers(navMenuRequiredServicesConfig);
    }

    @Override
    public void inject(CompareSsnapVersionCondition compareSsnapVersionCondition) {
      MembersInjectors.<CompareSsnapVersionCondition>noOp()
          .injectMembers(compareSsnapVersionCondition);
    }

    @Override
    public void inject(CompareAppAttributesCondition compareAppAttributesCondition) {
      compareAppAttributesConditionMembersInjector.injectMembers(compareAppAttributesCondition);
    }

    @Override
    public void inject(SubnavServiceImpl subnavServiceImpl) {
      subnavServiceImplMembersInjector.injectMembers(subnavServiceImpl);
    }

    @Override
    public void inject(GNOTwoLevelDrawer gNOTwoLevelDrawer) {
      gNOTwoLevelDrawerMembersInjector.injectMembers(gNOTwoLevelDrawer);
    }

    @Override
    public void inject(NotificationHubMenuItemOverride notificationHubMenuItemOverride) {
      MembersInjectors.<NotificationHubMenuItemOverride>noOp()
          .injectMembers(notificationHubMenuItemOverride);
    }

    @Override
    public void inject(WonderlandDrawer wonderlandDrawer) {
      wonderlandDrawerMembersInjector.injectMembers(wonderlandDrawer);
    }

    @Override
    public void inject(TwoLevelNavMenuListController twoLevelNavMenuListController) {
      twoLevelNavMenuListControllerMembersInjector.injectMembers(twoLevelNavMenuListController);
    }

    @Override
    public void inject(NavMenuListController navMenuListController) {
      MembersInjectors.<NavMenuListController>noOp().injectMembers(navMenuListController);
    }

    @Override
    public void inject(WonderlandViewPager wonderlandViewPager) {
      wonderlandViewPagerMembersInjector.injectMembers(wonderlandViewPager);
    }

    @Override
    public void inject(WonderlandCardView wonderlandCardView) {
      wonderlandCardViewMembersInjector.injectMembers(wonderlandCardView);
    }

    @Override
    public void inject(GNOAvatarView gNOAvatarView) {
      gNOAvatarViewMembersInjector.injectMembers(gNOAvatarView);
    }

    @Override
    public void inject(GNOGreetingView gNOGreetingView) {
      MembersInjectors.<GNOGreetingView>noOp().injectMembers(gNOGreetingView);
    }

    @Override
    public void inject(MainMenuFragment mainMenuFragment) {
      MembersInjectors.<MainMenuFragment>noOp().injectMembers(mainMenuFragment);
    }

    @Override
    public void inject(WonderlandGNOAvatarView wonderlandGNOAvatarView) {
      wonderlandGNOAvatarViewMembersInjector.injectMembers(wonderlandGNOAvatarView);
    }

    @Override
    public void inject(WonderlandCardFragment wonderlandCardFragment) {
      wonderlandCardFragmentMembersInjector.injectMembers(wonderlandCardFragment);
    }

    /**
     * Fills AppBarServiceImpl with the seven app bar sources prepared in initialize(); six of them
     * are the same cached objects on every injection.
     */
    @Override
    public void inject(AppBarServiceImpl appBarServiceImpl) {
      appBarServiceImplMembersInjector.injectMembers(appBarServiceImpl);
    }

    @Override
    public void inject(WonderlandDebugSettingsActivity wonderlandDebugSettingsActivity) {
      wonderlandDebugSettingsActivityMembersInjector.injectMembers(
          wonderlandDebugSettingsActivity);
    }

    @Override
    public void inject(RDCDebugSettingsActivity rDCDebugSettingsActivity) {
      rDCDebugSettingsActivityMembersInjector.injectMembers(rDCDebugSettingsActivity);
    }

    public void inject(RDCDebugService rDCDebugService) {
      MembersInjectors.<RDCDebugService>noOp().injectMembers(rDCDebugService);
    }

    public void inject(SandboxDataFetcher sandboxDataFetcher) {
      MembersInjectors.<SandboxDataFetcher>noOp().injectMembers(sandboxDataFetcher);
    }

    @Override
    public void inject(WonderlandNotificationHubBellView wonderlandNotificationHubBellView) {
      MembersInjectors.<WonderlandNotificationHubBellView>noOp()
          .injectMembers(wonderlandNotificationHubBellView);
    }

    @Override
    public void inject(ChromeActionBarCartView chromeActionBarCartView) {
      chromeActionBarCartViewMembersInjector.injectMembers(chromeActionBarCartView);
    }

    @Override
    public void inject(WonderlandChevron wonderlandChevron) {
      wonderlandChevronMembersInjector.injectMembers(wonderlandChevron);
    }

    @Override
    public void inject(WDCFragment wDCFragment) {
      wDCFragmentMembersInjector.injectMembers(wDCFragment);
    }

    @Override
    public void inject(WDCSsnapModule wDCSsnapModule) {
      wDCSsnapModuleMembersInjector.injectMembers(wDCSsnapModule);
    }

    @Override
    public void inject(FragmentWonderlandViewPager fragmentWonderlandViewPager) {
      fragmentWonderlandViewPagerMembersInjector.injectMembers(fragmentWonderlandViewPager);
    }

    public void inject(WDCContent wDCContent) {
      MembersInjectors.<WDCContent>noOp().injectMembers(wDCContent);
    }

    public void inject(PromoSlotManager promoSlotManager) {
      MembersInjectors.<PromoSlotManager>noOp().injectMembers(promoSlotManager);
    }

    @Override
    public void inject(ChromeActionBarView chromeActionBarView) {
      MembersInjectors.<ChromeActionBarView>noOp().injectMembers(chromeActionBarView);
    }

    /**
     * Builds a new injector on every call. Its provider constructs a new
     * ShopKitOptionalServicesDaggerModule on each get() and wraps providesNotificationHubService()
     * with OptionalService.of and this module's information, so nothing about the notification hub
     * is cached here.
     */
    @Override
    public void inject(ChromeNotificationIconModel chromeNotificationIconModel) {
      ChromeNotificationIconModel_MembersInjector.create(
              () -> OptionalService.of(
                  new ShopKitOptionalServicesDaggerModule().providesNotificationHubService(),
                  providesModuleInformationProvider.get()))
          .injectMembers(chromeNotificationIconModel);
    }

    /**
     * localization(), applicationInformation() and getMarketplaceResources() each call an uncached
     * wrapper, so every call runs the wrapper factory again with this module's information.
     */
    public Localization localization() {
      return providesLocalizationProvider.get();
    }

    public ApplicationInformation applicationInformation() {
      return providesApplicationInformationProvider.get();
    }

    public MarketplaceResources getMarketplaceResources() {
      return providesMarketplaceResourcesProvider.get();
    }

    /**
     * Returns the cached RDC debug service, the same one that the debug activity and
     * NavMenuRequiredServicesConfig get.
     */
    @Override
    public RDCDebugService getRDCDebugService() {
      return rDCDebugServiceProvider.get();
    }

    @Override
    public MShopNavMenuInitializer getMShopNavMenuInitializer() {
      return mShopNavMenuInitializerProvider.get();
    }

    /**
     * Each call asks MShopCartController_Factory again; nothing here keeps the controller.
     */
    @Override
    public MShopCartController getMShopCartController() {
      return MShopCartController_Factory.create().get();
    }

    public AttributeEvaluatorService attributeEvaluatorService() {
      return attributeEvaluatorServiceProvider.get();
    }

    /**
     * The attribute evaluators, navigation handler sets and menu item overrides below each come
     * from a newly created factory on every call, so callers that need one instance must keep what
     * they get.
     */
    @Override
    public ProdAppAttributeEvaluators getProdAppAttributeEvaluators() {
      return ProdAppAttributeEvaluators_Factory.create().get();
    }

    @Override
    public NavigationService navigationService() {
      return navigationServiceProvider.get();
    }

    @Override
    public ProdNavigationHandlers getProductionNavigationHandlers() {
      return ProdNavigationHandlers_Factory.create().get();
    }

    @Override
    public DebugNavigationHandlers getDebugNavigationHandlers() {
      return DebugNavigationHandlers_Factory.create().get();
    }

    @Override
    public BetaNavigationHandlers getBetaNavigationHandlers() {
      return BetaNavigationHandlers_Factory.create().get();
    }

    @Override
    public ProdMenuItemOverrides getProdMenuItemOverrides() {
      return ProdMenuItemOverrides_Factory.create().get();
    }

    @Override
    public BetaMenuItemOverrides getBetaMenuItemOverrides() {
      return BetaMenuItemOverrides_Factory.create().get();
    }

    @Override
    public DebugMenuItemOverrides getDebugMenuItemOverrides() {
      return DebugMenuItemOverrides_Factory.create().get();
    }

    @Override
    public RDCItemAdapter createRDCItemAdapter() {
      return rDCItemAdapterProvider.get();
    }

    /**
     * Returns this subcomponent's cached PrimeBenefitsServiceImpl, not the root-served
     * PrimeBenefitsService that getFakePrimeBenefitsService reaches.
     */
    @Override
    public PrimeBenefitsServiceImpl getPrimeBenefitsServiceImpl() {
      return primeBenefitsServiceImplProvider.get();
    }

    @Override
    public LogMetricsUtil getLogMetricsUtil() {
      return logMetricsUtilProvider.get();
    }

    @Override
    public AppnavSchemeHandlerImpl getAppnavSchemeHandlerImpl() {
      return appnavSchemeHandlerImplProvider.get();
    }

    @Override
    public PromoSlotManager getPromoSlotManager() {
      return promoSlotManagerProvider.get();
    }

    /**
     * The getFake methods return root-served services as seen by this module. Each call goes
     * through its uncached wrapper with this module's information, on a separate path from the
     * locally built objects of the matching getters.
     */
    public AppnavSchemeHandler getFakeAppnavSchemeHandler() {
      return providesAppnavSchemeHandlerProvider.get();
    }

    public AppXLogMetrics getFakeAppXLogMetrics() {
      return providesAppXLogMetricsProvider.get();
    }

    public ChromeExtensionService getFakeChromeExtensionService() {
      return providesChromeExtensionServiceProvider.get();
    }

    public MenuDataService getFakeMenuDataService() {
      return providesMenuDataServiceProvider.get();
    }

    public MenuData2PService getFakeMenuData2PService() {
      return providesMenuData2PServiceProvider.get();
    }

    public NavigationDrawerService getFakeNavigationDrawerService() {
      return providesNavigationDrawerServiceProvider.get();
    }

    public PrimeBenefitsService getFakePrimeBenefitsService() {
      return providesPrimeBenefitsServiceProvider.get();
    }

    public SkinConfigService getFakeSkinConfigService() {
      return providesSkinConfigServiceProvider.get();
    }
  }

  /**
   * The localization graph has two sides. The implementation getters build LocalizationImpl, the
   * startup service, preference manager, picker data and BlackjackParamServiceImpl from this
   * instance's cached preference, picker and device objects. The getFake getters return the root's
   * localization services under this module's ModuleInformation, and the inject methods fill
   * startup and configuration tasks.
   */
  private final class LocalizationSubComponentImpl implements LocalizationSubComponent {
    private final LocalizationSubComponentShopKitDaggerModule
        localizationSubComponentShopKitDaggerModule =
            new LocalizationSubComponentShopKitDaggerModule();

    private Provider<MShopLocalizationPreferences> mShopLocalizationPreferencesProvider;

    private Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider;

    private Provider<LocalizationPickerParameter> localizationPickerParameterProvider;

    private Provider<CountryDetector> countryDetectorProvider;

    private Provider<DeviceInformationFactory> deviceInformationFactoryProvider;

    private Provider<LocaleProvider> localeProvider;

    private Provider<InitialPreferencesProviderFactory> initialPreferencesProviderFactoryProvider;

    private Provider<LocalizationImpl> localizationImplProvider;

    private Provider<ModuleInformation> providesModuleInformationProvider;

    private Provider<Localization> providesLocalizationProvider;

    private Provider<LocalizationStartupServiceImpl> localizationStartupServiceImplProvider;

    private Provider<LocalizationStartupService> providesLocalizationStartupServiceProvider;

    private Provider<LocalizationPreferenceManagerImpl>
        localizationPreferenceManagerImplProvider;

    private Provider<LocalizationPreferenceManager> providesLocalizationPreferenceManagerProvider;

    private Provider<LocalizationPickerDataImpl> localizationPickerDataImplProvider;

    private Provider<LocalizationPickerData> providesLocalizationPickerDataProvider;

    private Provider<LocalizationCookieService> providesLocalizationCookieServiceProvider;

    private Provider<LocaleMismatchHandler> providesLocaleMismatchHandlerProvider;

    private Provider<BlackjackParamServiceImpl> blackjackParamServiceImplProvider;

    private Provider<BlackjackParamService> providesBlackjackParamServiceProvider;

    private Provider<AppInformation> appInformationProvider;

    private Provider<LocalizationConfigRequestClient> localizationConfigRequestClientProvider;

    private MembersInjector<LocalizationConfigurationStartupTask>
        localizationConfigurationStartupTaskMembersInjector;

    /**
     * A raw Provider, since ConfigRequestTaskFactory's own type is not named here; only the
     * LocalizationConfigTask injector receives it.
     */
    private Provider configRequestTaskFactoryProvider;

    private MembersInjector<LocalizationConfigTask> localizationConfigTaskMembersInjector;

    private MembersInjector<SetCountryTask> setCountryTaskMembersInjector;

    private LocalizationSubComponentImpl() {
      initialize();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initialize() {
      // Cached. The locale provider, initial-preferences factory, LocalizationImpl, startup
      // service, preference manager and BlackjackParamServiceImpl all receive this one preferences
      // object.
      this.mShopLocalizationPreferencesProvider =
          DoubleCheck.provider(
              (Provider)
                  MShopLocalizationPreferences_Factory.create(
                      (MembersInjector) MembersInjectors.noOp()));
      this.localizationPickerPreferencesProvider =
          DoubleCheck.provider(LocalizationPickerPreferences_Factory.create());
      // Cached picker parameter built on the shared picker preferences. The locale provider,
      // initial-preferences factory and BlackjackParamServiceImpl receive it.
      this.localizationPickerParameterProvider =
          DoubleCheck.provider(
              LocalizationPickerParameter_Factory.create(
                  localizationPickerPreferencesProvider));
      // The country detector feeds the cached DeviceInformationFactory. The locale provider,
      // initial preferences, LocalizationImpl, BlackjackParamServiceImpl and config request client
      // all share that factory.
      this.countryDetectorProvider = DoubleCheck.provider(CountryDetector_Factory.create());
      this.deviceInformationFactoryProvider =
          DoubleCheck.provider(DeviceInformationFactory_Factory.create(countryDetectorProvider));
      // Not cached: every get() goes back to LocaleProvider_Factory, so the initial-preferences
      // factory and each LocalizationImpl build ask it separately.
      this.localeProvider =
          LocaleProvider_Factory.create(
              mShopLocalizationPreferencesProvider,
              deviceInformationFactoryProvider,
              localizationPickerParameterProvider);
      // Cached: one initial-preferences factory per subcomponent, built from the shared
      // preferences, picker parameter and device information and from the uncached locale
      // provider.
      this.initialPreferencesProviderFactoryProvider =
          DoubleCheck.provider(
              InitialPreferencesProviderFactory_Factory.create(
                  mShopLocalizationPreferencesProvider,
                  localizationPickerParameterProvider,
                  deviceInformationFactoryProvider,
                  localeProvider));
      // Uncached: each getLocalizationImpl call returns a new factory result, though all of them
      // share the cached preferences, picker preferences and device information.
      this.localizationImplProvider =
          LocalizationImpl_Factory.create(
              mShopLocalizationPreferencesProvider,
              initialPreferencesProviderFactoryProvider,
              localizationPickerPreferencesProvider,
              localeProvider,
              deviceInformationFactoryProvider);
      this.providesModuleInformationProvider =
          DoubleCheck.provider(
              LocalizationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory.create(
                  localizationSubComponentShopKitDaggerModule));
      // Root-served localization under this module's information. Unlike getLocalizationImpl, it
      // is given none of the local preference objects.
      this.providesLocalizationProvider =
          LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationFactory.create(
              localizationSubComponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesLocalizationServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      // Built only from the preferences and picker preferences. It is uncached, so each
      // getLocalizationStartupServiceImpl call goes back to the factory.
      this.localizationStartupServiceImplProvider =
          LocalizationStartupServiceImpl_Factory.create(
              mShopLocalizationPreferencesProvider,
              localizationPickerPreferencesProvider);
      this.providesLocalizationStartupServiceProvider =
          LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationStartupServiceFactory.create(
              localizationSubComponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesLocalizationStartupActionProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.localizationPreferenceManagerImplProvider =
          LocalizationPreferenceManagerImpl_Factory.create(
              mShopLocalizationPreferencesProvider);
      this.providesLocalizationPreferenceManagerProvider =
          LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationPreferenceManagerFactory.create(
              localizationSubComponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesLocalizationPreferenceManagerProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.localizationPickerDataImplProvider =
          LocalizationPickerDataImpl_Factory.create(
              localizationPickerPreferencesProvider);
      this.providesLocalizationPickerDataProvider =
          LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationPickerDataFactory.create(
              localizationSubComponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesLocalizationPickerDataImplProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesLocalizationCookieServiceProvider =
          LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationCookieServiceFactory.create(
              localizationSubComponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesLocalizationCookieServiceImplProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      this.providesLocaleMismatchHandlerProvider =
          LocalizationSubComponentShopKitDaggerModule_ProvidesLocaleMismatchHandlerFactory.create(
              localizationSubComponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesLocaleMismatchHandlerImplProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      // Built from the same shared preferences, picker parameter and device information as the
      // initial-preferences factory, without the locale provider. It is uncached.
      this.blackjackParamServiceImplProvider =
          BlackjackParamServiceImpl_Factory.create(
              mShopLocalizationPreferencesProvider,
              localizationPickerParameterProvider,
              deviceInformationFactoryProvider);
      this.providesBlackjackParamServiceProvider =
          LocalizationSubComponentShopKitDaggerModule_ProvidesBlackjackParamServiceFactory.create(
              localizationSubComponentShopKitDaggerModule,
              DaggerShopKitComponent.this.providesBlackjackParamServiceProvider,
              providesModuleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      // Cached app information, shared by the config request client and both config task
      // injectors.
      this.appInformationProvider = DoubleCheck.provider(AppInformation_Factory.create());
      // Cached: one LocalizationConfigRequestClient per subcomponent, built from app and device
      // information. The configuration startup task, the config task and the config request task
      // factory all receive it.
      this.localizationConfigRequestClientProvider =
          DoubleCheck.provider(
              LocalizationConfigRequestClient_Factory.create(
                  appInformationProvider, deviceInformationFactoryProvider));
      // This injector and the config task one are built once here and reused for every injection
      // through this subcomponent.
      this.localizationConfigurationStartupTaskMembersInjector =
          LocalizationConfigurationStartupTask_MembersInjector.create(
              appInformationProvider, localizationConfigRequestClientProvider);
      this.configRequestTaskFactoryProvider =
          ConfigRequestTaskFactory_Factory.create(localizationConfigRequestClientProvider);
      this.localizationConfigTaskMembersInjector =
          LocalizationConfigTask_MembersInjector.create(
              appInformationProvider,
              configRequestTaskFactoryProvider,
              localizationConfigRequestClientProvider);
      // SetCountryTask receives the same picker preferences object that the picker parameter,
      // picker data and startup service use.
      this.setCountryTaskMembersInjector =
          SetCountryTask_MembersInjector.create(
              localizationPickerPreferencesProvider);
    }

    @Override
    public LocalizationImpl getLocalizationImpl() {
      return localizationImplProvider.get();
    }

    @Override
    public Localization getFakeLocalization() {
      return providesLocalizationProvider.get();
    }

    @Override
    public LocalizationStartupServiceImpl getLocalizationStartupServiceImpl() {
      return localizationStartupServiceImplProvider.get();
    }

    @Override
    public LocalizationStartupService getFakeLocalizationStartupService() {
      return providesLocalizationStartupServiceProvider.get();
    }

    @Override
    public LocalizationPreferenceManagerImpl getLocalizationPreferenceManagerImpl() {
      return localizationPreferenceManagerImplProvider.get();
    }

    @Override
    public LocalizationPreferenceManager getFakeLocalizationPreferenceManager() {
      return providesLocalizationPreferenceManagerProvider.get();
    }

    @Override
    public LocalizationPickerDataImpl getLocalizationPickerDataImpl() {
      return localizationPickerDataImplProvider.get();
    }

    @Override
    public LocalizationPickerData getFakeLocalizationPickerData() {
      return providesLocalizationPickerDataProvider.get();
    }

    /**
     * Each call creates a new factory and asks it once, so no cookie service is kept here.
     * LocaleMismatchHandlerImpl below follows the same pattern.
     */
    @Override
    public LocalizationCookieServiceImpl getLocalizationCookieServiceImpl() {
      return LocalizationCookieServiceImpl_Factory.create().get();
    }

    @Override
    public LocalizationCookieService getFakeLocalizationCookieService() {
      return providesLocalizationCookieServiceProvider.get();
    }

    @Override
    public LocaleMismatchHandlerImpl getLocaleMismatchHandlerImpl() {
      return LocaleMismatchHandlerImpl_Factory.create().get();
    }

    @Override
    public LocaleMismatchHandler getFakeLocaleMismatchHandler() {
      return providesLocaleMismatchHandlerProvider.get();
    }

    @Override
    public BlackjackParamServiceImpl getBlackjackParamServiceImpl() {
      return blackjackParamServiceImplProvider.get();
    }

    @Override
    public BlackjackParamService getFakeBlackjackParamService() {
      return providesBlackjackParamServiceProvider.get();
    }

    /**
     * These two startup tasks have nothing to fill; the no-op injector leaves them untouched.
     */
    @Override
    public void inject(SaveCustomerPreferencesStartupTask saveCustomerPreferencesStartupTask) {
      MembersInjectors.<SaveCustomerPreferencesStartupTask>noOp()
          .injectMembers(saveCustomerPreferencesStartupTask);
    }

    @Override
    public void inject(SignInStartupTask signInStartupTask) {
      MembersInjectors.<SignInStartupTask>noOp().injectMembers(signInStartupTask);
    }

    @Override
    public void inject(
        LocalizationConfigurationStartupTask localizationConfigurationStartupTask) {
      localizationConfigurationStartupTaskMembersInjector.injectMembers(
          localizationConfigurationStartupTask);
    }

    @Override
    public void inject(LocalizationConfigTask localizationConfigTask) {
      localizationConfigTaskMembersInjector.injectMembers(localizationConfigTask);
    }

    @Override
    public void inject(SetCountryTask setCountryTask) {
      setCountryTaskMembersInjector.injectMembers(setCountryTask);
    }
  }

  /**
   * The ApplicationInformationSubcomponent graph: cached module information and an uncached
   * wrapper over the root's ApplicationInformation provider.
   */
  private final class ApplicationInformationSubcomponentImpl
      implements ApplicationInformationSubcomponent {
    private final ApplicationInformationSubcomponentShopKitDaggerModule
        applicationInformationSubcomponentShopKitDaggerModule =
            new ApplicationInformationSubcomponentShopKitDaggerModule();

    private Provider<ModuleInformation> providesModuleInformationProvider;

    private Provider<ApplicationInformation> providesApplicationInformationProvider;

    private ApplicationInformationSubcomponentImpl() {
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.providesModuleInformationProvider =
          DoubleCheck.provider(
              ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
                  .create(applicationInformationSubcomponentShopKitDaggerModule));
      this.providesApplicationInformationProvider =
          ApplicationInformationSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory
              .create(
                  applicationInformationSubcomponentShopKitDaggerModule,
                  DaggerShopKitComponent.this.providesApplicationInformationProvider,
                  providesModuleInformationProvider,
                  DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
    }

    /**
     * Each call asks a new ApplicationInformationImpl factory, on a path independent of the
     * root-served object that getFakeApplicationInformation returns.
     */
    @Override
    public ApplicationInformationImpl providesApplicationInformationImpl() {
      return ApplicationInformationImpl_Factory.create().get();
    }

    @Override
    public ApplicationInformation getFakeApplicationInformation() {
      return providesApplicationInformationProvider.get();
    }
  }

  /**
   * The search entry graph: the root's SearchEntryService seen under this module's information,
   * through an uncached wrapper.
   */
  private final class SearchEntryShopKitSubcomponentImpl
      implements SearchEntryShopKitSubcomponent {
    private final SearchEntryShopKitSubcomponentShopKitDaggerModule
        searchEntryShopKitSubcomponentShopKitDaggerModule =
            new SearchEntryShopKitSubcomponentShopKitDaggerModule();

    private Provider<ModuleInformation> providesModuleInformationProvider;

    private Provider<SearchEntryService> providesSearchEntryServiceProvider;

    private SearchEntryShopKitSubcomponentImpl() {
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.providesModuleInformationProvider =
          DoubleCheck.provider(
              SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
                  .create(searchEntryShopKitSubcomponentShopKitDaggerModule));
      this.providesSearchEntryServiceProvider =
          SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory
              .create(
                  searchEntryShopKitSubcomponentShopKitDaggerModule,
                  DaggerShopKitComponent.this.providesSearchEntryServiceProvider,
                  providesModuleInformationProvider,
                  DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
    }

    public SearchEntryService getFakeSearchEntryService() {
      return providesSearchEntryServiceProvider.get();
    }
  }

  /**
   * The MarketplaceResourcesSubcomponent graph: root-served marketplace resources under this
   * module's information, a StartupTaskService taken from the registry, and the injection of
   * LOPRDataRequestStartupTask.
   */
  private final class MarketplaceResourcesSubcomponentImpl
      implements MarketplaceResourcesSubcomponent {
    private final MarketplaceResourcesSubcomponentShopKitDaggerModule
        marketplaceResourcesSubcomponentShopKitDaggerModule =
            new MarketplaceResourcesSubcomponentShopKitDaggerModule();

    private Provider<ModuleInformation> providesModuleInformationProvider;

    private Provider<MarketplaceResources> providesMarketplaceResourcesProvider;

    private MarketplaceResourcesSubcomponentImpl() {
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.providesModuleInformationProvider =
          DoubleCheck.provider(
              MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
                  .create(marketplaceResourcesSubcomponentShopKitDaggerModule));
      this.providesMarketplaceResourcesProvider =
          MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory
              .create(
                  marketplaceResourcesSubcomponentShopKitDaggerModule,
                  DaggerShopKitComponent.this.providesMarketplaceResourcesProvider,
                  providesModuleInformationProvider,
                  DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
    }

    @Override
    public MarketplaceResources getFakeMarketplaceResourcesService() {
      return providesMarketplaceResourcesProvider.get();
    }

    // No ShopKit module owns StartupTaskService: the program's service registry holds it.
    @Override
    public StartupTaskService getStartupTaskService() {
      // Builds a new factory and a new registry wrapper on each call, so the registry is consulted
      // every time. The root's registry-backed fields, by contrast, cache their first lookup.
      return MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory.create(
          marketplaceResourcesSubcomponentShopKitDaggerModule,
          () -> new ShopKitServiceProviderBase<>(StartupTaskService.class,
              ShopKitProvider.getService(StartupTaskService.class)),
          providesModuleInformationProvider,
          DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider).get();
    }

    /**
     * Localization comes through the module that owns it, initialized first, and the application
     * as the localization service holds it.
     */
    @Override
    public void inject(LOPRDataRequestStartupTask loprDataRequestStartupTask) {
      // The injector is built per call from five providers: localization fetched by hand, the
      // application, this subcomponent's marketplace resources wrapper, and wrappers over the
      // root's SsnapService and ApplicationInformation.
      LOPRDataRequestStartupTask_MembersInjector.create(
              () -> {
                // The literal must equal Localization's canonical name, which is what owned()
                // derives through getCanonicalName(). Moving or renaming the Localization
                // interface without editing this string would make this call name a different
                // service from the one fetched next.
                DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get()
                    .initializeModuleForService("com.amazon.shopkit.service.localization.Localization");
                return DaggerShopKitComponent.this.providesLocalizationServiceProvider.get()
                    .get(providesModuleInformationProvider.get());
              },
              LocalizationServiceApplicationProvider.INSTANCE::getApplication,
              providesMarketplaceResourcesProvider,
              MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesSsnapServiceFactory.create(
                  marketplaceResourcesSubcomponentShopKitDaggerModule,
                  DaggerShopKitComponent.this.providesSsnapServiceProvider,
                  providesModuleInformationProvider,
                  DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider),
              MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory.create(
                  marketplaceResourcesSubcomponentShopKitDaggerModule,
                  DaggerShopKitComponent.this.providesApplicationInformationProvider,
                  providesModuleInformationProvider,
                  DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider))
          .injectMembers(loprDataRequestStartupTask);
    }
  }

  /**
   * LocalizationConfigurationServiceImpl is unscoped, so each getLocalizationConfigurationServiceImpl
   * call builds a new one.
   */
  private final class LocalizationConfigurationShopKitSubcomponentImpl
      implements LocalizationConfigurationShopKitSubcomponent {
    private final LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule
        localizationConfigurationShopKitSubcomponentShopKitDaggerModule =
            new LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule();

    private Provider<ModuleInformation> providesModuleInformationProvider;

    private Provider<FireDeviceContextService> providesFireDeviceContextServiceProvider;

    private Provider<LocalizationConfigurationServiceImpl> localizationConfigurationServiceImplProvider;

    private LocalizationConfigurationShopKitSubcomponentImpl() {
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The module information comes from a method reference on the module, wrapped in DoubleCheck
      // so it is built once per subcomponent.
      this.providesModuleInformationProvider = DoubleCheck.provider(
          localizationConfigurationShopKitSubcomponentShopKitDaggerModule::providesModuleInformation);
      // Wraps the root's registry-backed FireDeviceContextService under this module's information.
      // The wrapper is uncached, so each getFireDeviceContextService call goes back to the
      // factory, though the root wrapper beneath it is cached.
      this.providesFireDeviceContextServiceProvider =
          LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory
              .create(
                  localizationConfigurationShopKitSubcomponentShopKitDaggerModule,
                  DaggerShopKitComponent.this.providesFireDeviceContextServiceProvider,
                  providesModuleInformationProvider,
                  DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);
      // The application that the app start handed to the localization service.
      this.localizationConfigurationServiceImplProvider = LocalizationConfigurationServiceImpl_Factory.create(
          LocalizationServiceApplicationProvider.INSTANCE::getApplication);
    }

    @Override
    public LocalizationConfigurationServiceImpl getLocalizationConfigurationServiceImpl() {
      return localizationConfigurationServiceImplProvider.get();
    }

    @Override
    public FireDeviceContextService getFireDeviceContextService() {
      return providesFireDeviceContextServiceProvider.get();
    }
  }

  /** MozartDebugPreferences is unscoped, so each getMozartDebugPreferences call builds a new one. */
  private final class MozartDebugSubComponentImpl implements MozartDebugSubComponent {
    // The application that the app start handed to the localization service.
    private final Provider<MozartDebugPreferences> mozartDebugPreferencesProvider =
        MozartDebugPreferences_Factory.create(LocalizationServiceApplicationProvider.INSTANCE::getApplication);

    @Override
    public MozartDebugPreferences getMozartDebugPreferences() {
      return mozartDebugPreferencesProvider.get();
    }
  }

  /**
   * The location module's graph: one metrics logger and one location service per subcomponent. The
   * location classes have no injected members, so their inject methods have nothing to fill.
   */
  private final class LocationServiceSubComponentImpl implements LocationServiceSubComponent {
    private final Provider<ModuleInformation> moduleInformationProvider = DoubleCheck.provider(
        LocationServiceSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory.create(
            new LocationServiceSubComponentShopKitDaggerModule()));

    private final Provider<LocationMetricsLogger> locationMetricsLoggerProvider =
        DoubleCheck.provider(LocationMetricsLogger_Factory.create());

    /**
     * Cached and built with the same cached logger, so within one subcomponent
     * getLocationServiceImpl and getLocationMetricsUtil return objects that were wired together.
     */
    private final Provider<LocationServiceImpl> locationServiceImplProvider =
        DoubleCheck.provider(LocationServiceImpl_Factory.create(locationMetricsLoggerProvider));

    @Override
    public LocationServiceImpl getLocationServiceImpl() {
      return locationServiceImplProvider.get();
    }

    @Override
    public LocationMetricsLogger getLocationMetricsUtil() {
      return locationMetricsLoggerProvider.get();
    }

    @Override
    public void inject(LocationServiceImpl locationServiceImpl) {}

    @Override
    public void inject(LocationClientImpl locationClientImpl) {}

    @Override
    public void inject(GeocoderClientImpl geocoderClientImpl) {}

    @Override
    public void inject(LocationSettingsClientImpl locationSettingsClientImpl) {}
  }

  /** SSNAP's localization graph: the localization module gets the registry's localization service. */
  private final class SsnapLocalizationSubComponentImpl implements SsnapLocalizationSubComponent {
    private final SsnapLocalizationSubComponentShopKitDaggerModule module =
        new SsnapLocalizationSubComponentShopKitDaggerModule();

    /**
     * Built once from the module's own method, so every injection in this subcomponent uses one
     * ModuleInformation.
     */
    private final Provider<ModuleInformation> moduleInformationProvider =
        DoubleCheck.provider(module::providesModuleInformation);

    /**
     * The injector is built once, but its provider lambda runs each time it is asked, calling
     * providesLocalization with a new Lazy over the root provider. The Lazy defers even the root
     * wrapper's creation until the module uses it, and because the root provider is cached, the
     * same wrapper comes back each time.
     */
    private final MembersInjector<LocalizationModule> localizationModuleMembersInjector =
        LocalizationModule_MembersInjector.create(() -> module.providesLocalization(
            DoubleCheck.lazy(DaggerShopKitComponent.this.providesLocalizationServiceProvider),
            moduleInformationProvider.get(),
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get()));

    @Override
    public void inject(final LocalizationModule localizationModule) {
      localizationModuleMembersInjector.injectMembers(localizationModule);
    }
  }

  /**
   * The SMASH location graph: the location service comes through the module that owns it,
   * initialized first; the address library's LocationAPI from the program's service registry.
   */
  private final class SMASHLocationSubComponentImpl implements SMASHLocationSubComponent {
    private final SMASHLocationSubComponentShopKitDaggerModule module =
        new SMASHLocationSubComponentShopKitDaggerModule();

    private final Provider<ModuleInformation> moduleInformationProvider = DoubleCheck.provider(
        SMASHLocationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory.create(module));

    /**
     * Cached: one logger per subcomponent, shared by getLocationServiceMetricLogger and every
     * LocationServiceProvider injection.
     */
    private final Provider<LocationServiceMetricLogger> locationServiceMetricLoggerProvider =
        DoubleCheck.provider(LocationServiceMetricLogger_Factory.create(
            LocalizationServiceApplicationProvider.INSTANCE::getApplication));

    /**
     * Built once with three providers: the location service and LocationAPI wrappers, each
     * combining a root field with this module's information and the initializer, plus the shared
     * logger.
     */
    private final MembersInjector<LocationServiceProvider> locationServiceProviderMembersInjector =
        LocationServiceProvider_MembersInjector.create(
            SMASHLocationSubComponentShopKitDaggerModule_ProvidesLocationServiceFactory.create(module,
                DaggerShopKitComponent.this.providesLocationServiceProvider, moduleInformationProvider,
                DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider),
            SMASHLocationSubComponentShopKitDaggerModule_ProvidesLocationAPIFactory.create(module,
                DaggerShopKitComponent.this.providesLocationAPIProvider, moduleInformationProvider,
                DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider),
            locationServiceMetricLoggerProvider);

    @Override
    public LocationServiceMetricLogger getLocationServiceMetricLogger() {
      return locationServiceMetricLoggerProvider.get();
    }

    @Override
    public void inject(LocationServiceProvider locationServiceProvider) {
      locationServiceProviderMembersInjector.injectMembers(locationServiceProvider);
    }
  }

  /**
   * The permission module's graph: its marketplace resources come through the module that owns
   * them, initialized first.
   */
  private final class MShopPermissionSubcomponentImpl implements MShopPermissionSubcomponent {
    private final MShopPermissionSubcomponentShopKitDaggerModule module =
        new MShopPermissionSubcomponentShopKitDaggerModule();

    private final Provider<ModuleInformation> moduleInformationProvider = DoubleCheck.provider(
        MShopPermissionSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory.create(module));

    /**
     * An uncached wrapper over the root's marketplace resources, so each getMarketplaceResources
     * call goes back to the factory.
     */
    private final Provider<MarketplaceResources> marketplaceResourcesProvider =
        MShopPermissionSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory.create(module,
            DaggerShopKitComponent.this.providesMarketplaceResourcesProvider, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    @Override
    public MarketplaceResources getMarketplaceResources() {
      return marketplaceResourcesProvider.get();
    }
  }

  /**
   * The phone lib's graph. A service that a ShopKit module owns comes through that module, which
   * is initialized first; the others come from the program's service registry when first asked.
   */
  private final class PhoneLibSubComponentImpl implements PhoneLibSubComponent {
    private final PhoneLibSubComponentShopKitDaggerModule module =
        new PhoneLibSubComponentShopKitDaggerModule();

    /**
     * This subcomponent's own optional-services module. Its MBPService, AlexaService,
     * CampusInstantPickupService and books methods back the optional getters and injections.
     */
    private final ShopKitOptionalServicesDaggerModule optionalServices =
        new ShopKitOptionalServicesDaggerModule();

    /**
     * As in the vision subcomponent, the module information is built directly from a module
     * class's canonical name, here PhoneLibShopKitModule. It is cached, so every owned() call
     * passes the same object.
     */
    private final Provider<ModuleInformation> moduleInformationProvider = DoubleCheck.provider(
        () -> new ModuleInformationImpl(PhoneLibShopKitModule.class.getCanonicalName()));

    /**
     * Uncached: each get() runs owned(), which initializes the Localization module and then reads
     * the root provider, so the initializer is called on every get().
     */
    private final Provider<Localization> localizationProvider =
        () -> owned(DaggerShopKitComponent.this.providesLocalizationServiceProvider, Localization.class);

    private final Provider<SkinConfigService> skinConfigServiceProvider =
        PhoneLibSubComponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory.create(module,
            DaggerShopKitComponent.this.providesSkinConfigServiceProvider, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    private final Provider<SearchEntryService> searchEntryServiceProvider =
        PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory.create(module,
            DaggerShopKitComponent.this.providesSearchEntryServiceProvider, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    // No ShopKit module owns SearchScopeService: the program's service registry holds it.
    private final Provider<SearchScopeService> searchScopeServiceProvider =
        PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchScopeServiceFactory.create(module,
            () -> new ShopKitServiceProviderBase<>(SearchScopeService.class,
                ShopKitProvider.getService(SearchScopeService.class)),
            moduleInformationProvider, DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    /**
     * The module's factory receives optionalServices::providesMBPService as its service source, so
     * MBPService comes from the optional-services module rather than from a root field. The
     * provider is uncached.
     */
    private final Provider<OptionalService<MBPService>> mbpServiceProvider =
        PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory.create(module,
            optionalServices::providesMBPService, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    /**
     * Not routed through the root SsnapService field. Each get() initializes the SSNAP module by
     * name and queries the registry again, and the result, which may be null, is passed to
     * OptionalService.ofNullable.
     */
    private final Provider<OptionalService<SsnapService>> ssnapServiceProvider =
        () -> {
          DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get()
              .initializeModuleForService(SsnapService.class.getCanonicalName());
          return OptionalService.ofNullable(ShopKitProvider.getService(SsnapService.class));
        };

    /**
     * Goes through owned() with the root's registry-backed field, so the named module is
     * initialized first even though the service itself came from the registry.
     */
    private final Provider<FireDeviceContextService> fireDeviceContextServiceProvider =
        () -> owned(DaggerShopKitComponent.this.providesFireDeviceContextServiceProvider,
            FireDeviceContextService.class);

    /**
     * A plain registry lookup on each get(): no module is initialized and no ModuleInformation is
     * passed.
     */
    private final Provider<SubnavService> subnavServiceProvider =
        () -> ShopKitProvider.getService(SubnavService.class);

    /**
     * The core fetch. It initializes the module registered for the service's canonical name, reads
     * the cached root ShopKitServiceProvider, and asks it for the instance with this
     * subcomponent's ModuleInformation. Example: getChromeExtensionService calls
     * initializeModuleForService with ChromeExtensionService's canonical name, then
     * providesChromeExtensionServiceProvider.get().get(the PhoneLibShopKitModule information). The
     * class argument only supplies that name, so it must be the interface the given root field
     * serves.
     */
    private <T> T owned(Provider<ShopKitServiceProvider<T>> serviceProvider, Class<T> service) {
      DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get()
          .initializeModuleForService(service.getCanonicalName());
      return serviceProvider.get().get(moduleInformationProvider.get());
    }

    @Override
    public Localization getLocalization() {
      return localizationProvider.get();
    }

    @Override
    public SkinConfigService getSkinConfigService() {
      return skinConfigServiceProvider.get();
    }

    @Override
    public OptionalService<MBPService> getMBPService() {
      return mbpServiceProvider.get();
    }

    /**
     * Each call wraps the optional-services module's AlexaService result with OptionalService.of
     * and this module's information. Nothing is initialized first and nothing is cached.
     */
    @Override
    public OptionalService<AlexaService> getAlexaService() {
      return OptionalService.of(optionalServices.providesAlexaService(), moduleInformationProvider.get());
    }

    @Override
    public OptionalService<SsnapService> getSsnapService() {
      return ssnapServiceProvider.get();
    }

    @Override
    public OptionalService<CampusInstantPickupService> getCampusInstantPickupService() {
      return OptionalService.of(optionalServices.providesCampusInstantPickupService(),
          moduleInformationProvider.get());
    }

    /**
     * Goes straight through owned() on every call; this subcomponent has no wrapper field for it.
     */
    @Override
    public ChromeExtensionService getChromeExtensionService() {
      return owned(DaggerShopKitComponent.this.providesChromeExtensionServiceProvider,
          ChromeExtensionService.class);
    }

    @Override
    public SearchScopeService getSearchScopeService() {
      return searchScopeServiceProvider.get();
    }

    @Override
    public SearchEntryService getSearchEntryService() {
      return searchEntryServiceProvider.get();
    }

    @Override
    public FireDeviceContextService getFireDeviceContextService() {
      return fireDeviceContextServiceProvider.get();
    }

    @Override
    public AppnavSchemeHandler getAppnavSchemeHandler() {
      return owned(DaggerShopKitComponent.this.providesAppnavSchemeHandlerProvider,
          AppnavSchemeHandler.class);
    }

    /**
     * Builds its injector per call. Application information is fetched through owned() and
     * localization through the shared lambda, each at the time the injector asks.
     */
    @Override
    public void inject(StartupLatencyReporter startupLatencyReporter) {
      StartupLatencyReporter_MembersInjector.create(
          () -> owned(DaggerShopKitComponent.this.providesApplicationInformationProvider,
              ApplicationInformation.class),
          localizationProvider).injectMembers(startupLatencyReporter);
    }

    /**
     * Receives the same optional MBPService provider that getMBPService uses.
     */
    @Override
    public void inject(NetworkConnectionsLogger networkConnectionsLogger) {
      NetworkConnectionsLogger_MembersInjector.create(mbpServiceProvider)
          .injectMembers(networkConnectionsLogger);
    }

    @Override
    public void inject(MetricKeys metricKeys) {
      MetricKeys_MembersInjector.create(localizationProvider).injectMembers(metricKeys);
    }

    @Override
    public void inject(MShopWebSearchBarFragment mShopWebSearchBarFragment) {
      MShopWebSearchBarFragment_MembersInjector.create(skinConfigServiceProvider)
          .injectMembers(mShopWebSearchBarFragment);
    }

    @Override
    public void inject(MShopWebSearchBarMigrationFragment mShopWebSearchBarMigrationFragment) {
      MShopWebSearchBarMigrationFragment_MembersInjector.create(skinConfigServiceProvider)
          .injectMembers(mShopWebSearchBarMigrationFragment);
    }

    /**
     * GatewayFragment gets the skin config wrapper and the registry-only SubnavService lookup.
     */
    @Override
    public void inject(GatewayFragment gatewayFragment) {
      GatewayFragment_MembersInjector.create(skinConfigServiceProvider, subnavServiceProvider)
          .injectMembers(gatewayFragment);
    }

    @Override
    public void inject(FreshUtils.ShopKitServiceHolder shopKitServiceHolder) {
      FreshUtils_ShopKitServiceHolder_MembersInjector.create(localizationProvider)
          .injectMembers(shopKitServiceHolder);
    }

    @Override
    public void inject(WebGoldboxActivity webGoldboxActivity) {
      WebGoldboxActivity_MembersInjector.create(localizationProvider).injectMembers(webGoldboxActivity);
    }

    @Override
    public void inject(SearchResultsFragment searchResultsFragment) {
      SearchResultsFragment_MembersInjector.create(fireDeviceContextServiceProvider)
          .injectMembers(searchResultsFragment);
    }

    /**
     * The four inputs reach their services by different paths. SsnapService comes from a fresh
     * registry lookup, search entry and skin config through root-backed wrappers, and search scope
     * from a new registry wrapper on each get().
     */
    @Override
    public void inject(SearchSsnapActivity searchSsnapActivity) {
      SearchSsnapActivity_MembersInjector.create(ssnapServiceProvider, searchEntryServiceProvider,
          skinConfigServiceProvider, searchScopeServiceProvider).injectMembers(searchSsnapActivity);
    }

    /**
     * MarketplaceSwitchUtil::new used as a provider constructs a new util on every get(),
     * alongside the localization lambda.
     */
    @Override
    public void inject(MarketplaceSwitchView marketplaceSwitchView) {
      MarketplaceSwitchView_MembersInjector.create(localizationProvider, MarketplaceSwitchUtil::new)
          .injectMembers(marketplaceSwitchView);
    }

    @Override
    public void inject(NotificationProviderFactory notificationProviderFactory) {
      NotificationProviderFactory_MembersInjector.create(fireDeviceContextServiceProvider)
          .injectMembers(notificationProviderFactory);
    }

    /**
     * The books service is optional. Its wrapper factory is created per call around the
     * optional-services module.
     */
    @Override
    public void inject(AmazonBooksInStoreHandler amazonBooksInStoreHandler) {
      AmazonBooksInStoreHandler_MembersInjector.create(
          PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalAmazonBooksServiceFactory.create(module,
              optionalServices::providesAmazonBooksService, moduleInformationProvider,
              DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider))
          .injectMembers(amazonBooksInStoreHandler);
    }

    /**
     * Marketplace resources go through owned() on each get(), not through a cached field.
     */
    @Override
    public void inject(SigninPromptMigrationView signinPromptMigrationView) {
      SigninPromptMigrationView_MembersInjector.create(
          () -> owned(DaggerShopKitComponent.this.providesMarketplaceResourcesProvider,
              MarketplaceResources.class))
          .injectMembers(signinPromptMigrationView);
    }
  }

  /**
   * The sunset module's graph: localization, application information and marketplace resources
   * come through the modules that own them, initialized first; StartupTaskService from the
   * program's service registry. The module and its startup task have no injected members.
   */
  private final class SunsetSubcomponentImpl implements SunsetSubcomponent {
    private final SunsetSubcomponentShopKitDaggerModule module =
        new SunsetSubcomponentShopKitDaggerModule();

    private final Provider<ModuleInformation> moduleInformationProvider = DoubleCheck.provider(
        SunsetSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory.create(module));

    /**
     * The three owned-service wrappers here each pair a root field with this module's information
     * and the initializer. None is cached, so each get() goes back to its factory.
     */
    private final Provider<Localization> localizationProvider =
        SunsetSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory.create(module,
            DaggerShopKitComponent.this.providesLocalizationServiceProvider, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    private final Provider<ApplicationInformation> applicationInformationProvider =
        SunsetSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory.create(module,
            DaggerShopKitComponent.this.providesApplicationInformationProvider, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    private final Provider<MarketplaceResources> marketplaceResourcesProvider =
        SunsetSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory.create(module,
            DaggerShopKitComponent.this.providesMarketplaceResourcesProvider, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    // No ShopKit module owns StartupTaskService: the program's service registry holds it.
    private final Provider<StartupTaskService> startupTaskServiceProvider =
        SunsetSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory.create(module,
            () -> new ShopKitServiceProviderBase<>(StartupTaskService.class,
                ShopKitProvider.getService(StartupTaskService.class)),
            moduleInformationProvider, DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    @Override
    public StartupTaskService getStartupTaskService() {
      return startupTaskServiceProvider.get();
    }

    @Override
    public MarketplaceResources getMarketplaceResources() {
      return marketplaceResourcesProvider.get();
    }

    @Override
    public void inject(SunsetShopKitModule sunsetShopKitModule) {}

    /**
     * The sunset fragment, rule evaluator, JSON parser and upgrade fragment all receive the same
     * uncached localization provider, each through an injector built per call.
     */
    @Override
    public void inject(OSSunsetFragment osSunsetFragment) {
      OSSunsetFragment_MembersInjector.create(localizationProvider).injectMembers(osSunsetFragment);
    }

    @Override
    public void inject(RuleEvaluator ruleEvaluator) {
      RuleEvaluator_MembersInjector.create(localizationProvider).injectMembers(ruleEvaluator);
    }

    @Override
    public void inject(SunsetJsonParser sunsetJsonParser) {
      SunsetJsonParser_MembersInjector.create(localizationProvider).injectMembers(sunsetJsonParser);
    }

    @Override
    public void inject(SunsetStartupTask sunsetStartupTask) {}

    @Override
    public void inject(SunsetUpgradeFragment sunsetUpgradeFragment) {
      SunsetUpgradeFragment_MembersInjector.create(localizationProvider)
          .injectMembers(sunsetUpgradeFragment);
    }

    /**
     * ApplicationInformationProvider is filled with the application information wrapper, the only
     * reader of that field in this subcomponent.
     */
    @Override
    public void inject(ApplicationInformationProvider informationProvider) {
      ApplicationInformationProvider_MembersInjector.create(applicationInformationProvider)
          .injectMembers(informationProvider);
    }
  }

  /**
   * Visual search's graph: localization and marketplace resources come through the modules that
   * own them, initialized first; MBP as an optional service; PermissionService from the program's
   * service registry.
   */
  private final class A9VSSubcomponentImpl implements A9VSSubcomponent {
    private final A9VSSubcomponentShopKitDaggerModule module = new A9VSSubcomponentShopKitDaggerModule();

    private final ShopKitOptionalServicesDaggerModule optionalServices =
        new ShopKitOptionalServicesDaggerModule();

    /**
     * Cached module information from the module's own method, passed as a value to each module
     * call below.
     */
    private final Provider<ModuleInformation> moduleInformationProvider =
        DoubleCheck.provider(module::providesModuleInformation);

    /**
     * Calls the module method directly, with a new Lazy over the root provider on each call. The
     * Lazy postpones building the root wrapper until the module asks for it, and the cached root
     * provider returns the same wrapper each time.
     */
    @Override
    public Localization getLocalization() {
      return module.providesLocalization(
          DoubleCheck.lazy(DaggerShopKitComponent.this.providesLocalizationServiceProvider),
          moduleInformationProvider.get(),
          DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get());
    }

    @Override
    public MarketplaceResources getMarketplaceResources() {
      return module.providesMarketplaceResources(
          DoubleCheck.lazy(DaggerShopKitComponent.this.providesMarketplaceResourcesProvider),
          moduleInformationProvider.get(),
          DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get());
    }

    /**
     * MBPService is passed as a method reference into the optional-services module built once for
     * this subcomponent. Nothing is cached between calls.
     */
    @Override
    public OptionalService<MBPService> getMbpService() {
      return module.providesOptionalMBPService(optionalServices::providesMBPService,
          moduleInformationProvider.get(),
          DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get());
    }

    /**
     * Builds a new registry wrapper on each call, so PermissionService is looked up again every
     * time.
     */
    @Override
    public PermissionService getPermissionService() {
      return module.providesPermissionService(
          () -> new ShopKitServiceProviderBase<>(PermissionService.class,
              ShopKitProvider.getService(PermissionService.class)),
          moduleInformationProvider.get(),
          DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get());
    }
  }

  /**
   * The vision common library's graph: the same two services as visual search's, through the same
   * provider methods, under the vision module's own information.
   */
  private final class MShopAndroidVisionCommonLibSubcomponentImpl
      implements MShopAndroidVisionCommonLibSubcomponent {
    /**
     * Reuses the A9VS module class, but with a new instance per subcomponent and different module
     * information.
     */
    private final A9VSSubcomponentShopKitDaggerModule module = new A9VSSubcomponentShopKitDaggerModule();

    /**
     * Built from MShopAndroidVisionCommonLibModule's canonical name, so requests from here carry
     * the vision module's information rather than the A9VS one.
     */
    private final Provider<ModuleInformation> moduleInformationProvider = DoubleCheck.provider(
        () -> new ModuleInformationImpl(MShopAndroidVisionCommonLibModule.class.getCanonicalName()));

    @Override
    public PermissionService getPermissionService() {
      return module.providesPermissionService(
          () -> new ShopKitServiceProviderBase<>(PermissionService.class,
              ShopKitProvider.getService(PermissionService.class)),
          moduleInformationProvider.get(),
          DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get());
    }

    @Override
    public MarketplaceResources getMarketplaceResources() {
      return module.providesMarketplaceResources(
          DoubleCheck.lazy(DaggerShopKitComponent.this.providesMarketplaceResourcesProvider),
          moduleInformationProvider.get(),
          DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get());
    }
  }

  /**
   * The http URL deep linking module's graph: its metrics come from the module's own provider,
   * localization through the module that owns it, each owner initialized first.
   */
  private final class AndroidHttpUrlDeepLinkSubcomponentImpl
      implements AndroidHttpUrlDeepLinkSubcomponent {
    private final AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module =
        new AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule();

    private final Provider<ModuleInformation> moduleInformationProvider = DoubleCheck.provider(
        AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory.create(module));

    private final Provider<Localization> localizationProvider =
        AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory.create(module,
            DaggerShopKitComponent.this.providesLocalizationServiceProvider, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    /**
     * Reads the root field whose module initialize() constructs inline. The wrapper is uncached
     * here.
     */
    private final Provider<DeepLinkingMetrics> deepLinkingMetricsProvider =
        AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesDeepLinkingMetricsFactory.create(module,
            DaggerShopKitComponent.this.providesDeepLinkingMetricsProvider, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    /**
     * The parameter named module shadows the field of the same name, so inside this method module
     * means the AndroidHttpUrlDeepLinkModule argument, not the subcomponent's ShopKit module.
     */
    @Override
    public void inject(AndroidHttpUrlDeepLinkModule module) {
      AndroidHttpUrlDeepLinkModule_MembersInjector.create(localizationProvider).injectMembers(module);
    }

    /**
     * The deep linking implementation and the activity below receive the same localization and
     * metrics wrappers, through injectors built per call.
     */
    @Override
    public void inject(HttpUrlDeeplinkingImpl httpUrlDeeplinking) {
      HttpUrlDeeplinkingImpl_MembersInjector.create(localizationProvider, deepLinkingMetricsProvider)
          .injectMembers(httpUrlDeeplinking);
    }

    @Override
    public void inject(HttpUrlDeepLinkingActivity httpUrlDeepLinkingActivity) {
      HttpUrlDeepLinkingActivity_MembersInjector.create(localizationProvider, deepLinkingMetricsProvider)
          .injectMembers(httpUrlDeepLinkingActivity);
    }
  }

  /**
   * Fling's graph: the wish lists come from the lists server (its stand-in, one a graph); localization and
   * marketplace resources through the modules that own them, initialized first; the content decorator
   * service from the program's service registry. Only the fragment, the initializer, the debug screen and
   * the wish list selector and its adapter have fields to inject.
   */
  private final class FlingSubComponentImpl implements FlingSubComponent {
    /**
     * Built eagerly at construction from a module object that is then discarded, and reused by
     * both lambdas below, so no DoubleCheck is needed for it.
     */
    private final ModuleInformation moduleInformation =
        new FlingSubComponentShopKitDaggerModule().providesModuleInformation();

    /**
     * Built by LocalListsService's no-argument constructor on the first getListsService call, not
     * at construction; later calls return that same object.
     */
    private final Provider<ListsService> listsServiceProvider = DoubleCheck.provider(LocalListsService::new);

    /**
     * Follows the same pattern as owned() in the phone lib, but with the service name written as a
     * string. It is uncached, so the initializer runs on every get().
     */
    private final Provider<Localization> localizationProvider = () -> {
      DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get()
          .initializeModuleForService("com.amazon.shopkit.service.localization.Localization");
      return DaggerShopKitComponent.this.providesLocalizationServiceProvider.get().get(moduleInformation);
    };

    /**
     * The same pattern for marketplace resources. The literal must match MarketplaceResources's
     * canonical name for the initializer to receive the intended service name.
     */
    private final Provider<MarketplaceResources> marketplaceResourcesProvider = () -> {
      DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider.get().initializeModuleForService(
          "com.amazon.shopkit.service.marketplaceresources.MarketplaceResources");
      return DaggerShopKitComponent.this.providesMarketplaceResourcesProvider.get().get(moduleInformation);
    };

    @Override
    public ListsService getListsService() {
      return listsServiceProvider.get();
    }

    @Override
    public MarketplaceResources getMarketplaceResources() {
      return marketplaceResourcesProvider.get();
    }

    @Override
    public Localization getLocalization() {
      return localizationProvider.get();
    }

    /**
     * ContentDecoratorService is a plain registry lookup on each get(), with no module
     * initialized, supplied alongside the localization lambda.
     */
    @Override
    public void inject(FlingInitializer initializer) {
      FlingInitializer_MembersInjector.create(
          () -> ShopKitProvider.getService(ContentDecoratorService.class), localizationProvider)
          .injectMembers(initializer);
    }

    @Override
    public void inject(FlingFragment fragment) {
      FlingFragment_MembersInjector.create(marketplaceResourcesProvider).injectMembers(fragment);
    }

    @Override
    public void inject(WishListSelector wishListSelector) {
      WishListSelector_MembersInjector.create(marketplaceResourcesProvider).injectMembers(wishListSelector);
    }

    @Override
    public void inject(WishListDataSource wishListDataSource) {}

    @Override
    public void inject(WishListSelectorAdapter wishListSelectorAdapter) {
      WishListSelectorAdapter_MembersInjector.create(marketplaceResourcesProvider)
          .injectMembers(wishListSelectorAdapter);
    }

    @Override
    public void inject(WishListMenuManager wishListMenuManager) {}

    @Override
    public void inject(WishListBottomSheetInitializer wishListBottomSheetInitializer) {}

    @Override
    public void inject(TrayItemMenuManager trayItemMenuManager) {}

    @Override
    public void inject(FlingMigrationHandler flingMigrationHandler) {}

    @Override
    public void inject(FlingNotificationHandler flingNotificationHandler) {}

    @Override
    public void inject(TrayManager trayManager) {}

    @Override
    public void inject(TrayZeroItemView trayZeroItemView) {}

    @Override
    public void inject(TrayItemPlaceholder trayItemPlaceholder) {}

    @Override
    public void inject(TutorialManager tutorialManager) {}

    @Override
    public void inject(MainMenuManager mainMenuManager) {}

    @Override
    public void inject(MenuManagerBase menuManagerBase) {}

    @Override
    public void inject(FlingDebugSettingsActivity flingDebugSettingsActivity) {
      FlingDebugSettingsActivity_MembersInjector.create(marketplaceResourcesProvider)
          .injectMembers(flingDebugSettingsActivity);
    }
  }

  /**
   * The credit card scanner's graph: marketplace resources through the module that owns them, initialized first.
   */
  private final class TorriFenFenbeRixSubcomponentImpl implements TorriFenFenbeRixSubcomponent {
    private final TorriFenFenbeRixSubcomponentShopKitDaggerModule module =
        new TorriFenFenbeRixSubcomponentShopKitDaggerModule();

    private final Provider<ModuleInformation> moduleInformationProvider = DoubleCheck.provider(
        TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory.create(module));

    /**
     * An uncached wrapper over the root's marketplace resources under this module's information,
     * so each getMarketplaceResources call goes back to the factory.
     */
    private final Provider<MarketplaceResources> marketplaceResourcesProvider =
        TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory.create(module,
            DaggerShopKitComponent.this.providesMarketplaceResourcesProvider, moduleInformationProvider,
            DaggerShopKitComponent.this.providesShopKitModuleInitializerProvider);

    @Override
    public MarketplaceResources getMarketplaceResources() {
      return marketplaceResourcesProvider.get();
    }
  }
}
