package com.amazon.languageMenu.lopscreen.util;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Set;

/**
 * Rules of the language menu screen, which lets the customer pick the app's language.
 */
public final class LanguageMenuUtil {

    private LanguageMenuUtil() {
    }

    /**
     * The screen is worth showing only where there is a language to choose: when the current
     * marketplace supports more than one locale.
     */
    public static boolean isLMVScreenEligible() {
        final Set<?> locales = ShopKitProvider.getService(Localization.class).getSupportedLocalesForCurrentMarketplace();
        return locales != null && locales.size() > 1;
    }
}
