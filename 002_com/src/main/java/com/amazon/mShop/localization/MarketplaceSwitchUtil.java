package com.amazon.mShop.localization;

import android.content.Context;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Switches the app to the marketplace a picker or a link chose, or tells that the marketplace is
 * to be opened in the browser instead.
 */
public class MarketplaceSwitchUtil {

    @Inject
    public MarketplaceSwitchUtil() {
    }

    /**
     * @return true when the app does not offer the marketplace, so its site is opened in the
     *         browser rather than the app switching to it
     */
    public boolean useLiteCountrySwitcher(final Marketplace marketplace, final Context context) {
        return !ShopKitProvider.getService(Localization.class).getSupportedMarketplaces().contains(marketplace);
    }

    /**
     * Switches the app to the marketplace and locale.
     */
    public void switchMarketPlaceAndLocale(final Context context, final Localization localization,
                                           final Marketplace marketplace, final Locale locale) {
        localization.switchMarketplace(new SwitchMarketplaceRequest.Builder()
                .marketplace(marketplace).locale(locale).build());
    }
}
