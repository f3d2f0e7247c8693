/*
 * Fills the dependency fields of an ActionBarViewV2 from six Providers that are held from
 * construction onward. A caller gets an injector through create or the constructor, then calls
 * injectMembers on a view. Each call invokes every provider's get, so whether a view receives a
 * shared object or a fresh one depends on how that provider is bound. The injector's fields are
 * final and it keeps no per-view state, so one instance can serve many views.
 */
package com.amazon.mShop.actionBar;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionBarViewV2_MembersInjector implements MembersInjector<ActionBarViewV2> {
  /**
   * The providers are stored as given and read only in injectMembers, and nothing here checks them
   * for null, so a null provider fails only when injection runs.
   */
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  private final Provider<Localization> mLocalizationProvider;

  /**
   * The view receives the OptionalService wrapper itself, not the notification hub service inside
   * it.
   */
  private final Provider<OptionalService<NotificationHubService>> mNotificationHubServiceProvider;

  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  private final Provider<AppBarService> mAppBarServiceProvider;

  private final Provider<ChromeExtensionService> mChromeExtensionServiceProvider;

  public ActionBarViewV2_MembersInjector(Provider<MarketplaceResources> mMarketplaceResourcesProvider, Provider<Localization> mLocalizationProvider, Provider<OptionalService<NotificationHubService>> mNotificationHubServiceProvider, Provider<SkinConfigService> mSkinConfigServiceProvider, Provider<AppBarService> mAppBarServiceProvider, Provider<ChromeExtensionService> mChromeExtensionServiceProvider) {
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
    this.mLocalizationProvider = mLocalizationProvider;
    this.mNotificationHubServiceProvider = mNotificationHubServiceProvider;
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
    this.mAppBarServiceProvider = mAppBarServiceProvider;
    this.mChromeExtensionServiceProvider = mChromeExtensionServiceProvider;
  }

  /**
   * Builds the same injector as the constructor but returns it as the MembersInjector interface.
   */
  public static MembersInjector<ActionBarViewV2> create(Provider<MarketplaceResources> mMarketplaceResourcesProvider, Provider<Localization> mLocalizationProvider, Provider<OptionalService<NotificationHubService>> mNotificationHubServiceProvider, Provider<SkinConfigService> mSkinConfigServiceProvider, Provider<AppBarService> mAppBarServiceProvider, Provider<ChromeExtensionService> mChromeExtensionServiceProvider) {
    return new ActionBarViewV2_MembersInjector(mMarketplaceResourcesProvider, mLocalizationProvider, mNotificationHubServiceProvider, mSkinConfigServiceProvider, mAppBarServiceProvider, mChromeExtensionServiceProvider);
  }

  @Override
  public void injectMembers(ActionBarViewV2 instance) {
    // Failing here gives a clear message before any provider is invoked; without this check the
    // first assignment would still throw, but only after one provider's get had already run.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in this order; if a provider's get throws, the fields above it stay set
    // and the ones below keep their prior values.
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
    instance.mLocalization = mLocalizationProvider.get();
    instance.mNotificationHubService = mNotificationHubServiceProvider.get();
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
    instance.mAppBarService = mAppBarServiceProvider.get();
    instance.mChromeExtensionService = mChromeExtensionServiceProvider.get();
  }
}
