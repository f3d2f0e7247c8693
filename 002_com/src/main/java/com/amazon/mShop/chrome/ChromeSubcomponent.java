/*
 * Lists the chrome subcomponent's entry points. The inject methods fill the @Inject members of
 * objects that already exist, such as views, fragments, activities, conditions and overrides,
 * while the abstract getters return bindings from the graph. The four default methods do not use
 * the graph and ask ShopKitProvider for a service on each call. The @Singleton scope makes
 * singleton-scoped bindings, such as the module's ModuleInformation, live once per subcomponent
 * instance, and every object injected through one instance shares them.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.bottomTabs.BottomTabCart;
import com.amazon.mShop.bottomTabs.BottomTabMe;
import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarCartView;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarView;
import com.amazon.mShop.chrome.actionbar.model.ChromeNotificationIconModel;
import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.chrome.appbar.AppBarServiceImpl;
import com.amazon.mShop.chrome.subnav.SubnavServiceImpl;
import com.amazon.mShop.gno.GNOAvatarView;
import com.amazon.mShop.gno.GNOGreetingView;
import com.amazon.mShop.gno.GNOTwoLevelDrawer;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.gno.NavMenuListController;
import com.amazon.mShop.gno.RDCItemAdapter;
import com.amazon.mShop.gno.TwoLevelNavMenuListController;
import com.amazon.mShop.menu.platform.MShopNavMenuInitializer;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.rdc.attributes.ProdAppAttributeEvaluators;
import com.amazon.mShop.menu.rdc.conditions.CompareAppAttributesCondition;
import com.amazon.mShop.menu.rdc.conditions.CompareSsnapVersionCondition;
import com.amazon.mShop.menu.rdc.debug.RDCDebugService;
import com.amazon.mShop.menu.rdc.debug.RDCDebugSettingsActivity;
import com.amazon.mShop.menu.rdc.overrides.BetaMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.DebugMenuItemOverrides;
import com.amazon.mShop.menu.rdc.overrides.NotificationHubMenuItemOverride;
import com.amazon.mShop.menu.rdc.overrides.ProdMenuItemOverrides;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.mShop.menu.rdc.service.RDCInternalController;
import com.amazon.mShop.navigation.AppnavSchemeHandlerImpl;
import com.amazon.mShop.navigation.BetaNavigationHandlers;
import com.amazon.mShop.navigation.DebugNavigationHandlers;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.navigation.ProdNavigationHandlers;
import com.amazon.mShop.prime.PrimeBenefitsServiceImpl;
import com.amazon.mShop.promoslot.PromoSlotManager;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.wonderland.FragmentWonderlandViewPager;
import com.amazon.mShop.wonderland.MainMenuFragment;
import com.amazon.mShop.wonderland.WDCFragment;
import com.amazon.mShop.wonderland.WDCSsnapModule;
import com.amazon.mShop.wonderland.WonderlandCardFragment;
import com.amazon.mShop.wonderland.WonderlandCardView;
import com.amazon.mShop.wonderland.WonderlandChevron;
import com.amazon.mShop.wonderland.WonderlandDebugSettingsActivity;
import com.amazon.mShop.wonderland.WonderlandDrawer;
import com.amazon.mShop.wonderland.WonderlandGNOAvatarView;
import com.amazon.mShop.wonderland.WonderlandNotificationHubBellView;
import com.amazon.mShop.wonderland.WonderlandViewPager;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Subcomponent;

import javax.inject.Singleton;

/**
 * The chrome module's sub component: fills the injected fields of the chrome and menu classes and
 * hands out the objects they share. The services the chrome uses from other modules are looked up
 * in the service registry.
 */
@Singleton
@Subcomponent(modules = ChromeSubcomponentShopKitDaggerModule.class)
public interface ChromeSubcomponent {
    void inject(RDCInternalController shopKitRDCController);
    void inject(BottomTabCart bottomTabCart);
    void inject(BottomTabMe bottomTabMe);
    void inject(NavMenuRequiredServicesConfig navMenuRequiredServicesConfig);
    void inject(CompareSsnapVersionCondition compareSsnapVersionCondition);
    void inject(CompareAppAttributesCondition compareAppAttributesCondition);
    void inject(SubnavServiceImpl subnavServiceImpl);
    void inject(GNOTwoLevelDrawer gNOTwoLevelDrawer);
    void inject(NotificationHubMenuItemOverride notificationHubMenuItemOverride);
    void inject(WonderlandDrawer wonderlandDrawer);
    void inject(TwoLevelNavMenuListController twoLevelNavMenuListController);
    void inject(NavMenuListController navMenuListController);
    void inject(WonderlandViewPager wonderlandViewPager);
    void inject(WonderlandCardView wonderlandCardView);
    void inject(GNOAvatarView gNOAvatarView);
    void inject(GNOGreetingView gNOGreetingView);
    void inject(MainMenuFragment mainMenuFragment);
    void inject(WonderlandGNOAvatarView wonderlandGNOAvatarView);
    void inject(WonderlandCardFragment wonderlandCardFragment);
    void inject(AppBarServiceImpl appBarServiceImpl);
    void inject(WonderlandDebugSettingsActivity wonderlandDebugSettingsActivity);
    void inject(RDCDebugSettingsActivity rDCDebugSettingsActivity);
    void inject(WonderlandNotificationHubBellView wonderlandNotificationHubBellView);
    void inject(ChromeActionBarCartView chromeActionBarCartView);
    void inject(WonderlandChevron wonderlandChevron);
    void inject(WDCFragment wDCFragment);
    void inject(WDCSsnapModule wDCSsnapModule);
    void inject(FragmentWonderlandViewPager fragmentWonderlandViewPager);
    void inject(ChromeActionBarView chromeActionBarView);
    void inject(ChromeNotificationIconModel chromeNotificationIconModel);

    /**
     * Provision methods: each returns the graph's binding for its type, so unscoped bindings
     * produce a new object per call and scoped ones reuse the instance held by this subcomponent.
     */
    MShopNavMenuInitializer getMShopNavMenuInitializer();
    MShopCartController getMShopCartController();
    ProdAppAttributeEvaluators getProdAppAttributeEvaluators();
    NavigationService navigationService();
    ProdNavigationHandlers getProductionNavigationHandlers();
    DebugNavigationHandlers getDebugNavigationHandlers();
    BetaNavigationHandlers getBetaNavigationHandlers();
    ProdMenuItemOverrides getProdMenuItemOverrides();
    BetaMenuItemOverrides getBetaMenuItemOverrides();
    DebugMenuItemOverrides getDebugMenuItemOverrides();

    /**
     * Each call yields a new adapter.
     */
    RDCItemAdapter createRDCItemAdapter();
    PrimeBenefitsServiceImpl getPrimeBenefitsServiceImpl();
    LogMetricsUtil getLogMetricsUtil();
    AppnavSchemeHandlerImpl getAppnavSchemeHandlerImpl();
    PromoSlotManager getPromoSlotManager();
    /**
     * Localization and MarketplaceResources come from the unscoped provider methods of
     * ChromeSubcomponentShopKitDaggerModule, so every call here reruns initializeModuleForService
     * and the ShopKit lookup.
     */
    Localization localization();
    MarketplaceResources getMarketplaceResources();
    RDCDebugService getRDCDebugService();

    /**
     * Bypasses the Dagger graph: the service is fetched from ShopKitProvider on each call, not
     * through providesSkinConfigService, so this method makes no initializeModuleForService call.
     */
    default SkinConfigService getSkinConfigService() {
        return ShopKitProvider.getService(SkinConfigService.class);
    }

    default AppBarService getAppBarService() {
        return ShopKitProvider.getService(AppBarService.class);
    }

    /**
     * This is the same direct registry lookup as the two methods above, and it is repeated on
     * every call with no caching in this interface.
     */
    default MenuDataService getMenuDataService() {
        return ShopKitProvider.getService(MenuDataService.class);
    }

    /**
     * Empty when no SSNAP service is registered.
     */
    default OptionalService<SsnapService> getSsnapService() {
        // Unlike the three default methods above, this one calls getServiceOrNull and wraps the
        // result, so callers receive an OptionalService and must check it before use.
        return OptionalService.ofNullable(ShopKitProvider.getServiceOrNull(SsnapService.class));
    }
}
