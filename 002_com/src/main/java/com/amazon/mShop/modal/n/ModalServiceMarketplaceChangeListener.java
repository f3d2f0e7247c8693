package com.amazon.mShop.modal.n;

import android.content.Intent;

import androidx.annotation.Keep;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.listener.MarketplaceChangeListener;

import java.util.Locale;

/**
 * Registered for the marketplace switch events: the open modals belong to the marketplace and locale that
 * are being left, so all of them are dismissed before the switch.
 */
@Keep
public class ModalServiceMarketplaceChangeListener implements MarketplaceChangeListener {

    @Override
    public void onMarketplaceSwitching(final Marketplace currentMarketplace, final Locale currentLocale,
                                       final Marketplace newMarketplace, final Locale newLocale, final Intent intent) {
        ShopKitProvider.getService(ModalService.class).dismissAll();
    }

    @Override
    public void onMarketplaceSwitched(final Marketplace previousMarketplace, final Locale previousLocale,
                                      final Marketplace newMarketplace, final Locale newLocale, final Intent intent) {
    }
}
