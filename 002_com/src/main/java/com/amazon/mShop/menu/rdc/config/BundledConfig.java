package com.amazon.mShop.menu.rdc.config;

import android.content.Context;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Where the menu data that ships with the app is, for a marketplace and locale.
 */
public interface BundledConfig {

    /**
     * @return the raw resource id of the bundled menu data, or 0 when there is none
     */
    int getBundledResourceId(@Nonnull Context appContext, @Nonnull Marketplace marketplace, @Nonnull Locale locale);
}
