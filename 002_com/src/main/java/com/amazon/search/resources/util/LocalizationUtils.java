package com.amazon.search.resources.util;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Questions about the locale the app shows.
 */
public final class LocalizationUtils {

    private LocalizationUtils() {
    }

    /**
     * @param locale a locale in the form of {@link java.util.Locale#toString()}, such as "ja_JP"
     * @return whether the app's current locale is that one
     */
    public static boolean isCurrentLocale(String locale) {
        return ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().toString().equals(locale);
    }
}
