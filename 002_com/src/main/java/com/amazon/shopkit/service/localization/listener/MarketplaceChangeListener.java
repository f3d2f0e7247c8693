package com.amazon.shopkit.service.localization.listener;

import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;

/**
 * Told when the app switches from one marketplace and locale to another.
 */
public interface MarketplaceChangeListener {

    /**
     * The switch is about to happen.
     * @param intent The intent of the activity the switch starts from, or null.
     */
    void onMarketplaceSwitching(Marketplace currentMarketplace, Locale currentLocale,
                                Marketplace newMarketplace, Locale newLocale, Intent intent);

    /**
     * The switch has happened.
     * @param intent The intent of the activity the switch started from, or null.
     */
    void onMarketplaceSwitched(Marketplace previousMarketplace, Locale previousLocale,
                               Marketplace newMarketplace, Locale newLocale, Intent intent);
}
