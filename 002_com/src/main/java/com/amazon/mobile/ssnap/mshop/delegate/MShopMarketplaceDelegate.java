/*
 * Adapts the shopkit Localization service to the client store's marketplace interface. It reports
 * the current marketplace id and turns completed marketplace switches into change callbacks
 * carrying the previous and current ids. Localization is injected at construction and then read by
 * both methods.
 */
package com.amazon.mobile.ssnap.mshop.delegate;

import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceChangeListener;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.google.common.base.Optional;

import java.util.Locale;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class MShopMarketplaceDelegate implements MarketplaceDelegate {

    @Inject
    Localization mLocalization;

    /**
     * Localization is injected here, so it is set before either method runs.
     */
    public MShopMarketplaceDelegate() {
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public Optional<String> getCurrentMarketplace() {
        // A null id becomes an absent Optional rather than a null return.
        return Optional.fromNullable(mLocalization.getCurrentMarketplace().getObfuscatedId());
    }

    @Override
    public void registerMarketplaceChangeListener(final MarketplaceChangeListener marketplaceChangeListener) {
        // Each call wraps the given listener in a new adapter and registers it with Localization.
        mLocalization.registerMarketplaceSwitchListener(new MarketplaceSwitchListener() {
            // Only the completed switch is forwarded. The in-progress notification is ignored.
            @Override
            public void onMarketplaceSwitching(final Marketplace currentMarketplace, final Locale currentLocale,
                                               final Marketplace targetMarketplace, final Locale targetLocale,
                                               @Nullable final Intent startActivityIntent) {
                // Do nothing.
            }

            @Override
            public void onMarketplaceSwitched(final Marketplace previousMarketplace, final Locale previousLocale,
                                              final Marketplace currentMarketplace, final Locale currentLocale,
                                              @Nullable final Intent startActivityIntent) {
                // The previous id is passed first, then the current one. The locales and the
                // intent are dropped.
                marketplaceChangeListener.onMarketplaceChanged(previousMarketplace.getObfuscatedId(),
                        currentMarketplace.getObfuscatedId());
            }

        });
    }
}
