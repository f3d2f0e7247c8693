/*
 * Builds MShopLocalizationPreferences from the application and localization configuration service,
 * adding a MozartDebugPreferences made from that same application.
 */
package com.amazon.shopkit.service.localization.impl.preferences;

import android.app.Application;

import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.mShop.mozart.MozartDebugPreferences;

public class LocalizationPreferencesFactory {
    public MShopLocalizationPreferences create(final Application ctx, final LocalizationConfigurationService localizationConfigurationService) {
        // Each call builds new preferences and debug-preferences objects; calls share no instance.
        return new MShopLocalizationPreferences(ctx, localizationConfigurationService, new MozartDebugPreferences(ctx));
    }

}
