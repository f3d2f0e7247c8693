/*
 * Each constant holds a key string, and toString returns that string, so a constant works wherever
 * a key string is needed.
 */
package com.amazon.mobile.i18n.mash;

/**
 * The keys of the JSON objects exchanged with the web page's i18n actions.
 */
public enum JsonKey {
    APP_SUPPORTED_MARKETPLACES("appSupportedMarketplaces"),
    APP_CURRENT_MARKETPLACE_PREFS("appCurrentMarketplacePrefs"),
    MARKETPLACE_OBFUSCATED_ID("marketplaceObfuscatedId"),
    MARKETPLACE_DESIGNATOR("marketplaceDesignator"),
    MARKETPLACE_NAME("marketplaceName"),
    MARKETPLACE_CONFIG_DOMAIN("marketplaceConfigDomain"),
    PRIMARY_LOCALE("primaryLocale"),
    SUPPORTED_LOCALES("supportedLocales"),
    AIS_SUPPORTED_LOCALES("aisSupportedLocales"),
    INTERNATIONAL_SHOPPING_MODE("internationalShoppingMode"),
    LOCALE("locale"),
    CURRENCY("currency"),
    NAVIGATE_TO_URL("navigateToUrl");

    private final String mKey;

    JsonKey(final String key) {
        mKey = key;
    }

    /**
     * name() still returns the Java name, such as "LOCALE", while toString returns "locale", so
     * keys must go through toString.
     */
    @Override
    public String toString() {
        return mKey;
    }
}
