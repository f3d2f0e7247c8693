/*
 * A Dagger subcomponent, scoped @Singleton, that hands the phone lib's classes their services.
 * Some bindings come from the listed module and the rest from the parent component. Getter methods
 * return a service on demand. The inject methods fill the @Inject fields of objects Dagger does
 * not construct, such as activities, fragments and views. Code reaches it through
 * PhoneLibShopKitModule.getComponent, which throws until the runtime has called initialize. So an
 * inject or getter call made before that fails instead of leaving fields null.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.campusInstantPickup.api.CampusInstantPickupService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.fresh.FreshUtils;
import com.amazon.mShop.goldbox.WebGoldboxActivity;
import com.amazon.mShop.localization.MarketplaceSwitchView;
import com.amazon.mShop.mash.urlrules.AmazonBooksInStoreHandler;
import com.amazon.mShop.metrics.MetricKeys;
import com.amazon.mShop.navigation.AppnavSchemeHandler;
import com.amazon.mShop.net.NetworkConnectionsLogger;
import com.amazon.mShop.pushnotification.NotificationProviderFactory;
import com.amazon.mShop.search.SearchResultsFragment;
import com.amazon.mShop.search.SearchSsnapActivity;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.sso.SigninPromptMigrationView;
import com.amazon.mShop.startup.latency.StartupLatencyReporter;
import com.amazon.mShop.web.GatewayFragment;
import com.amazon.mShop.web.MShopWebSearchBarFragment;
import com.amazon.mShop.web.MShopWebSearchBarMigrationFragment;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;

import dagger.Subcomponent;

import javax.inject.Singleton;

/**
 * The phone lib's part of the ShopKit component: the services its classes read and the injection
 * of the classes that take services in fields.
 */
@Singleton
@Subcomponent(modules = PhoneLibSubComponentShopKitDaggerModule.class)
public interface PhoneLibSubComponent {
    /**
     * Localization and other types that the listed module does not provide must be bound by the
     * parent component.
     */
    Localization getLocalization();
    SkinConfigService getSkinConfigService();
    /**
     * Optional services may hold nothing, so callers check the wrapper before using it. The MBP
     * wrapper comes from the listed module, which turns a missing service into an empty one.
     */
    OptionalService<MBPService> getMBPService();
    OptionalService<AlexaService> getAlexaService();
    OptionalService<SsnapService> getSsnapService();
    OptionalService<CampusInstantPickupService> getCampusInstantPickupService();
    ChromeExtensionService getChromeExtensionService();
    SearchScopeService getSearchScopeService();
    SearchEntryService getSearchEntryService();
    FireDeviceContextService getFireDeviceContextService();
    AppnavSchemeHandler getAppnavSchemeHandler();

    void inject(StartupLatencyReporter startupLatencyReporter);
    void inject(NetworkConnectionsLogger networkConnectionsLogger);
    void inject(MetricKeys metricKeys);
    void inject(MShopWebSearchBarFragment mShopWebSearchBarFragment);
    void inject(MShopWebSearchBarMigrationFragment mShopWebSearchBarMigrationFragment);
    void inject(GatewayFragment gatewayFragment);
    void inject(FreshUtils.ShopKitServiceHolder shopKitServiceHolder);
    void inject(WebGoldboxActivity webGoldboxActivity);
    void inject(SearchResultsFragment searchResultsFragment);
    void inject(SearchSsnapActivity searchSsnapActivity);
    void inject(MarketplaceSwitchView marketplaceSwitchView);
    void inject(NotificationProviderFactory notificationProviderFactory);
    void inject(AmazonBooksInStoreHandler amazonBooksInStoreHandler);
    void inject(SigninPromptMigrationView signinPromptMigrationView);
}
