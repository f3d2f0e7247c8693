/*
 * Fills the dependency fields of a ChromeActionBarView from six Dagger providers. The providers
 * are handed in once, through create or the constructor, and kept in final fields. Each call to
 * injectMembers then calls get on every provider and writes the result into the matching field of
 * the given view. The view's fields are set directly rather than through setters, so they must be
 * visible from this package.
 */
package com.amazon.mShop.chrome.actionbar;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChromeActionBarView_MembersInjector implements MembersInjector<ChromeActionBarView> {

    /**
     * None of the provider fields is reassigned after construction, and each is read once per
     * injectMembers call.
     */
    private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

    private final Provider<Localization> mLocalizationProvider;

    /**
     * The notification hub is held wrapped in OptionalService, so the view receives the wrapper
     * itself, not an unwrapped service.
     */
    private final Provider<OptionalService<NotificationHubService>> mNotificationHubServiceProvider;

    private final Provider<SkinConfigService> mSkinConfigServiceProvider;

    private final Provider<AppBarService> mAppBarServiceProvider;

    private final Provider<ChromeExtensionService> mChromeExtensionServiceProvider;

    /**
     * Stores the providers without checking them for null; a null provider fails only later, with
     * a NullPointerException on its get call inside injectMembers.
     */
    public ChromeActionBarView_MembersInjector(Provider<MarketplaceResources> marketplaceResourcesProvider,
            Provider<Localization> localizationProvider,
            Provider<OptionalService<NotificationHubService>> notificationHubServiceProvider,
            Provider<SkinConfigService> skinConfigServiceProvider, Provider<AppBarService> appBarServiceProvider,
            Provider<ChromeExtensionService> chromeExtensionServiceProvider) {
        mMarketplaceResourcesProvider = marketplaceResourcesProvider;
        mLocalizationProvider = localizationProvider;
        mNotificationHubServiceProvider = notificationHubServiceProvider;
        mSkinConfigServiceProvider = skinConfigServiceProvider;
        mAppBarServiceProvider = appBarServiceProvider;
        mChromeExtensionServiceProvider = chromeExtensionServiceProvider;
    }

    /**
     * Static factory that wraps the constructor and returns the injector typed as the
     * MembersInjector interface.
     */
    public static MembersInjector<ChromeActionBarView> create(Provider<MarketplaceResources> marketplaceResourcesProvider,
            Provider<Localization> localizationProvider,
            Provider<OptionalService<NotificationHubService>> notificationHubServiceProvider,
            Provider<SkinConfigService> skinConfigServiceProvider, Provider<AppBarService> appBarServiceProvider,
            Provider<ChromeExtensionService> chromeExtensionServiceProvider) {
        return new ChromeActionBarView_MembersInjector(marketplaceResourcesProvider, localizationProvider,
                notificationHubServiceProvider, skinConfigServiceProvider, appBarServiceProvider,
                chromeExtensionServiceProvider);
    }

    @Override
    public void injectMembers(ChromeActionBarView instance) {
        // A null view is rejected before any provider is asked for a value, so no provider work
        // happens for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Fields are filled top to bottom; if a get call throws, the fields after it keep
            // whatever values they held before.
            instance.mMarketplaceResources = this.mMarketplaceResourcesProvider.get();
            instance.mLocalization = this.mLocalizationProvider.get();
            instance.mNotificationHubService = this.mNotificationHubServiceProvider.get();
            instance.mSkinConfigService = this.mSkinConfigServiceProvider.get();
            instance.mAppBarService = this.mAppBarServiceProvider.get();
            instance.mChromeExtensionService = this.mChromeExtensionServiceProvider.get();
        }
    }
}
