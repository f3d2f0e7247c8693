package com.amazon.mShop.platform;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Locale;

/**
 * The app's locales, named like "en_US", and the marketplaces they belong to, as the localization
 * service knows them.
 */
public final class AppLocale {

    private static final AppLocale INSTANCE = new AppLocale();

    private AppLocale() {
    }

    public static AppLocale getInstance() {
        return INSTANCE;
    }

    /**
     * @return True for the locales of the Canadian marketplace, such as "en_CA" and "fr_CA".
     */
    public static boolean isLocaleOfCA(String localeName) {
        return localeName != null && localeName.endsWith("_CA");
    }

    public Locale getCurrentLocale() {
        return getLocalization().getCurrentApplicationLocale();
    }

    public String getCurrentLocaleName() {
        return getCurrentLocale().toString();
    }

    /**
     * @return The primary locale of the current marketplace.
     */
    public String getDefaultLocale() {
        return getLocalization().getCurrentMarketplace().getPrimaryLocale().toString();
    }

    /**
     * @return True if a marketplace of the app supports the locale.
     */
    public boolean isSupported(String localeName) {
        return findMarketplace(localeName) != null;
    }

    /**
     * @return The obfuscated id of the marketplace of the locale, the current one first, or null if
     *         no marketplace supports it.
     */
    public String getMarketPlaceIdByLocale(String localeName) {
        final Marketplace marketplace = findMarketplace(localeName);
        return marketplace == null ? null : marketplace.getObfuscatedId();
    }

    /**
     * @return The primary locale of the marketplace, or null if there is no such marketplace.
     */
    public String getLocaleByMarketPlaceId(String obfuscatedMarketplaceId) {
        try {
            return getLocalization().getMarketplaceForObfuscatedId(obfuscatedMarketplaceId)
                    .getPrimaryLocale().toString();
        } catch (MarketplaceNotFoundException e) {
            return null;
        }
    }

    private Marketplace findMarketplace(String localeName) {
        if (localeName == null) {
            return null;
        }
        final Localization localization = getLocalization();
        final Marketplace current = localization.getCurrentMarketplace();
        if (supports(current, localeName)) {
            return current;
        }
        for (Marketplace marketplace : localization.getSupportedMarketplaces()) {
            if (supports(marketplace, localeName)) {
                return marketplace;
            }
        }
        return null;
    }

    private static boolean supports(Marketplace marketplace, String localeName) {
        for (Locale locale : marketplace.getSupportedLocales()) {
            if (locale.toString().equals(localeName)) {
                return true;
            }
        }
        return false;
    }

    private static Localization getLocalization() {
        return ShopKitProvider.getService(Localization.class);
    }
}
